/*
 * Converts dp to pixels using the system display density.
 */
package com.zalnovio.sdk.util;

import android.content.res.Resources;

public class DensityUtil {
    public static int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }
}
