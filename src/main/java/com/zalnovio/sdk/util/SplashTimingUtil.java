/*
 * Ticks once a second on MainLooper through the one shared TICK runnable, which reads the static
 * dialog and label that callers set before send(). Because send() first removes any pending TICK,
 * calling it again restarts the count and never runs two countdowns.
 */
package com.zalnovio.sdk.util;

import android.widget.TextView;

import app.base.Dialog;

/** Counts the splash's skip label down each second and dismisses the splash at zero. */
public class SplashTimingUtil {
    public static final int SECONDS = 5;
    public static Dialog mDialog;
    public static TextView tvSkip;
    public static int left;

    public static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            if (mDialog == null) return;
            // With SECONDS at 5, the label shows 5, 4, 3, 2 and 1 a second apart, and the sixth
            // run dismisses the dialog, five seconds after send().
            if (left <= 0) {
                mDialog.dismiss();
                return;
            }
            if (tvSkip != null) tvSkip.setText(ResourceUtil.getString("aw_skip") + " " + left);
            left--;
            MainLooper.getInstance().postDelayed(this, 1000);
        }
    };

    public static void send() {
        MainLooper.getInstance().removeCallbacks(TICK);
        left = SECONDS;
        TICK.run();
    }
}
