/*
 * Gives the SDK the Application object when the process starts, before any activity's onCreate
 * runs.
 */
package com.weldanix.mergetd;

import android.app.Application;

import com.zalnovio.sdk.AwInSDK;

public class Myapplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();

        AwInSDK.getInstance().initApplication(this);

    }
}
