// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: records the app events it is given.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** Every logged event, in order, e.g. "AdImpression" or "purchase 1.99 USD". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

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
        events.add(event);
        System.out.println("[facebook] " + event);
    }
}
