// Stand-in for Google Mobile Ads' initialization status (com.google.android.gms.ads.initialization.InitializationStatus).
package com.google.android.gms.ads.initialization;

/**
 * No adapter status map, unlike the SDK's InitializationStatus.
 */
public class InitializationStatus {

    @Override
    public String toString() {
        return "InitializationStatus{complete}";
    }
}
