/*
 * Holds shared static analytics state: an enabled flag and the FirebaseAnalytics instance that
 * BillingHelper uses.
 */
package app.pay;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHolder {

    public static boolean analyticsEnabled = false;
    public static FirebaseAnalytics firebaseAnalytics;

}
