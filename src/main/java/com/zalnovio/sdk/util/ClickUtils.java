/*
 * One shared timestamp debounces clicks for every caller.
 */
package com.zalnovio.sdk.util;

import android.os.SystemClock;

public class ClickUtils {
    /**
     * Starts far in the past so the first click is never fast, and now minus it cannot overflow.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;

    /** True for a click less than 500 ms after the one before. */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        // Every call records its time, even a fast one: clicks at 1000 and 1300 ms make the second
        // fast, and a click at 1900 is not fast.
        boolean fast = now >= lastClickTime && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
