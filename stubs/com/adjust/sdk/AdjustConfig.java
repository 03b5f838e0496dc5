// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustConfig: the settings Adjust.onCreate starts from.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    OnAttributionChangedListener attributionListener;
    boolean needsCost;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    /** Nothing is logged here. */
    public void setLogLevel(LogLevel logLevel) {
    }

    public void setNeedsCost(boolean needsCost) {
        this.needsCost = needsCost;
    }

    /** Nothing is sent here. */
    public void setSendInBackground(boolean sendInBackground) {
    }
}
