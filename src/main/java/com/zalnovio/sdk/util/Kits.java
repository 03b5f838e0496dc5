/*
 * Static helpers grouped by nested class: alias validation, emptiness checks, launching other apps
 * and system intents, and reading the host package's info and manifest meta-data. Failures become
 * return values, toasts or "" instead of exceptions. Package calls go through
 * AwInSDK.mApplication, so initApplication must have run.
 */
package com.zalnovio.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.zalnovio.sdk.AwInSDK;

import java.util.Calendar;
import java.util.Collection;
import java.util.Map;

public class Kits {

    /** An alias is 1 to 16 letters, digits or underscores; any other gets a toast. */
    public static boolean checkAccountAlias(String alias) {
        // matches needs the whole string to fit, so "ab_1" passes while "a b" and any 17-character
        // alias fail; the empty check first keeps null away from matches.
        if (Empty.check(alias) || !alias.matches("[A-Za-z0-9_]{1,16}")) {
            ToastUtil.toast(ResourceUtil.getString("aw_account_alias_error"));
            return false;
        }
        return true;
    }

    public static class Empty {
        public static boolean check(String text) {
            return text == null || text.isEmpty();
        }

        public static boolean check(Collection<?> collection) {
            return collection == null || collection.isEmpty();
        }

        public static boolean check(Map<?, ?> map) {
            return map == null || map.isEmpty();
        }

        /**
         * Chooses the typed rule at run time, so a String passed as Object is empty when it is "";
         * any other non-null object is never empty.
         */
        public static boolean check(Object object) {
            if (object instanceof String) return check((String) object);
            if (object instanceof Collection) return check((Collection<?>) object);
            if (object instanceof Map) return check((Map<?, ?>) object);
            return object == null;
        }
    }

    public static class App {
        public static void copyClipboard(Context context, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces whatever was on the clipboard, under the label "aw".
            clipboard.setPrimaryClip(ClipData.newPlainText("aw", text));
        }

        /** Both times in seconds. */
        public static boolean isSameDay(long first, long second) {
            // Both calendars use the device's default time zone, so the answer follows local
            // midnight; the seconds are scaled to milliseconds first.
            Calendar a = Calendar.getInstance();
            a.setTimeInMillis(first * 1000);
            Calendar b = Calendar.getInstance();
            b.setTimeInMillis(second * 1000);
            return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
        }

        public static void openBrowser(Context context, String url) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        /** Opens the app when it is installed, else the url. */
        public static void startApplication(Context context, String packageName, String url) {
            // getLaunchIntentForPackage gives null when the app is absent or has no launcher
            // activity. The url is then tried, and with an empty url nothing happens.
            Intent launch = Empty.check(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) start(context, launch);
            else if (!Empty.check(url)) openBrowser(context, url);
        }

        public static void startSystemEmail(Context context, String email) {
            start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        }

        public static void startSystemTel(Context context, String phone) {
            start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }

        private static void start(Context context, Intent intent) {
            try {
                // Any failure, such as no app handling the intent, becomes a toast with the
                // open-browser text, and this applies to email and dial as well.
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.toast(ResourceUtil.getString("aw_open_browser_fail"));
            }
        }
    }

    public static class Package {
        public static String getVersionName() {
            try {
                return AwInSDK.mApplication.getPackageManager().getPackageInfo(DeviceUtil.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Returns "" when the package cannot be found.
                return "";
            }
        }

        public static boolean isApplicationInstall(Context context, String packageName) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /** The application's meta-data value, or "". */
        public static String getAppMetaData(String name) {
            try {
                ApplicationInfo info = AwInSDK.mApplication.getPackageManager()
                        .getApplicationInfo(DeviceUtil.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                // metaData is null when the manifest has none; toString turns a number value such
                // as 5 into "5".
                Object value = metaData == null ? null : metaData.get(name);
                return value == null ? "" : value.toString();
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
    }
}
