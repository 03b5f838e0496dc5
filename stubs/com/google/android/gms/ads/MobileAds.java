// Stand-in for Google Mobile Ads' entry (com.google.android.gms.ads.MobileAds).
// initialize answers complete, posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static InitializationStatus status;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus done = new InitializationStatus();
        status = done;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(done));
    }

    /** Null until initialize has been called. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
