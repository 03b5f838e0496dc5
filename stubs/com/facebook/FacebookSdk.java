// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: initialises nothing, says it did.
package com.facebook;

public final class FacebookSdk {
    private static boolean autoInitEnabled;

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        System.out.println("[facebook] initialized autoInit=" + autoInitEnabled);
    }

    /**
     * The setting is ignored here, while the Facebook SDK stores it.
     */
    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }
}
