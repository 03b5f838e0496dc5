/*
 * Thin wrapper over android.util.Log with the single tag AwSdk.
 */
package com.zalnovio.sdk.util;

import android.util.Log;

import com.renbezo.awlibrary.BuildConfig;

/**
 * The SDK's log. Debug and warning lines are written only while isDebug is on; errors always.
 */
public class LogTool {
    public static final String TAG_PUBLIC = "AwSdk";
    /**
     * Public and not final, so the game can change it at run time; it starts as the library's
     * debug flag.
     */
    public static boolean isDebug = BuildConfig.DEBUG;

    public static void d(String msg) {
        // String.valueOf logs a null message as "null" instead of passing null to Log.
        if (isDebug) Log.d(TAG_PUBLIC, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (isDebug) Log.w(TAG_PUBLIC, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG_PUBLIC, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG_PUBLIC, String.valueOf(msg), t);
    }
}
