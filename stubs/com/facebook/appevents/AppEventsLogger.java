// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: prints the app events it is given.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * The context is ignored; the Facebook SDK sends events to its servers instead.
 */
public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        record("purchase " + amount.toPlainString() + " " + currency.getCurrencyCode());
    }

    private static void record(String event) {
        System.out.println("[facebook] " + event);
    }
}
