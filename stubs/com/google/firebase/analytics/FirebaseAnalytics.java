// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics).
// Logged events are printed.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Ignores the context and prints events; Firebase's class uploads them to Analytics instead.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        System.out.println("[firebase] " + name + " " + params);
    }
}
