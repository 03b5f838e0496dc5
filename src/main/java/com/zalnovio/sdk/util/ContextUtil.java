/*
 * Checks whether a context can still host UI.
 */
package com.zalnovio.sdk.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {
    /** True for no context or a finishing or destroyed activity. */
    public static boolean isDestroy(Context context) {
        if (context == null) return true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // Non-activity contexts, such as the Application, always count as alive.
        return false;
    }
}
