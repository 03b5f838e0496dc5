/*
 * Looks up resources by name in the context's own package, so the SDK's resources must be merged
 * into the host app.
 */
package com.zalnovio.sdk.util;

import android.content.Context;

import com.zalnovio.sdk.AwInSDK;

/** Resources found by name. */
public class ResourceUtil {
    public static int getId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return identifier(context, name, "style");
    }

    public static String getString(String name) {
        // Uses the Application, so it works without an activity but needs initApplication to have
        // run.
        return AwInSDK.mApplication.getString(identifier(AwInSDK.mApplication, name, "string"));
    }

    private static int identifier(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
