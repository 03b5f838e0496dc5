// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics).
// Logged events are recorded in `events` (by name) and printed.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {

    /** Names of the events logged in this process, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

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
        events.add(name);
        System.out.println("[firebase] " + name + " " + params);
    }
}
