// Stand-in for Google Mobile Ads' response info (com.google.android.gms.ads.ResponseInfo).
package com.google.android.gms.ads;

/**
 * Holds only the adapter class name.
 */
public class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
