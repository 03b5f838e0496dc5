/*
 * Package name, navigation bar height and a per-install id; the package name comes from
 * AwInSDK.mApplication, so initApplication must have run.
 */
package com.zalnovio.sdk.util;

import android.app.Activity;
import android.content.res.Resources;

import com.zalnovio.sdk.AwInSDK;

import java.util.UUID;

public class DeviceUtil {
    public static String getPackageName() {
        return AwInSDK.mApplication.getPackageName();
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the device has no such dimen, and the height is then 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** This install's id, made once and kept; the visitor account is found by it. */
    public static String getDeviceId() {
        String id = SPUtils.getValue("aw_device_id");
        if (Kits.Empty.check(id)) {
            // A random UUID is saved at once, so later calls return it until the app's data is
            // cleared.
            id = UUID.randomUUID().toString();
            SPUtils.save("aw_device_id", id);
        }
        return id;
    }
}
