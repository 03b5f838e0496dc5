// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: keeps the settings it is given.
package com.facebook;

public final class FacebookSdk {
    private static boolean autoInitEnabled;
    private static boolean advertiserIdCollectionEnabled;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        initialized = true;
        System.out.println("[facebook] initialized autoInit=" + autoInitEnabled);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
