// Stand-in for the Adjust SDK's com.adjust.sdk.Adjust: records tracked events; once created it has an organic attribution made from its config.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Adjust {
    /** Every tracked event, in order. */
    public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<>());

    private static volatile AdjustConfig config;
    private static volatile AdjustAttribution attribution;
    private static volatile boolean enabled = true;

    private Adjust() {
    }

    /**
     * Unlike the Adjust SDK, which receives attribution and adid from its backend, this stub sets
     * an organic attribution at once, with an adid built from the app token and package name.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        AdjustAttribution organic = new AdjustAttribution();
        organic.trackerToken = "Organic";
        organic.trackerName = "Organic";
        organic.network = "Organic";
        String packageName = adjustConfig.context == null ? "" : adjustConfig.context.getPackageName();
        organic.adid = UUID.nameUUIDFromBytes((adjustConfig.appToken + ":" + packageName).getBytes())
                .toString().replace("-", "");
        if (adjustConfig.needsCost) {
            organic.costAmount = 0.0;
        }
        config = adjustConfig;
        attribution = organic;
        System.out.println("[adjust] created " + adjustConfig.appToken + " " + adjustConfig.environment);
        OnAttributionChangedListener listener = adjustConfig.attributionListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(organic));
        }
    }

    /**
     * Empty here, whereas the real onResume and onPause track sessions.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /** Dropped (and said so) before onCreate or while disabled. */
    public static void trackEvent(AdjustEvent event) {
        if (config == null || !enabled) {
            System.out.println("[adjust] dropped " + event.getEventToken()
                    + (config == null ? ": not created" : ": disabled"));
            return;
        }
        events.add(event);
        System.out.println("[adjust] " + event.getEventToken() + " revenue=" + event.getRevenue()
                + (event.getCurrency() == null ? "" : " " + event.getCurrency())
                + " params=" + event.getCallbackParameters());
    }

    /** Null until onCreate. */
    public static AdjustAttribution getAttribution() {
        return attribution;
    }
}
