// Stand-in for Google Mobile Ads' ad request (com.google.android.gms.ads.AdRequest).
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    private AdRequest() {
    }

    /** No device is a test device here. */
    public boolean isTestDevice(Context context) {
        // The SDK checks the device against the configured test device ids.
        return false;
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
