/*
 * Hands a short toast of the message, made on the application context, to MainLooper's run.
 */
package com.zalnovio.sdk.util;

import android.widget.Toast;

import com.zalnovio.sdk.AwInSDK;

public class ToastUtil {
    public static void toast(String msg) {
        MainLooper.getInstance().run(() -> Toast.makeText(AwInSDK.mApplication, msg, Toast.LENGTH_SHORT).show());
    }
}
