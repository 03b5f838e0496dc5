/*
 * Shows a full-screen splash ad from an AdvBean, choosing the tall or normal image by the screen's
 * aspect ratio. It hands the dialog and its skip view to SplashTimingUtil and then calls
 * SplashTimingUtil.send(). Tapping the image records an event and opens the ad's package or jump
 * URL. Skip, like any other dismissal, sets the static dismissed flag and calls
 * DialogHelper.release() through the dismiss listener.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aw.bumptech.glide.Glide;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.util.BigDecimalUtil;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.SplashTimingUtil;

import app.report.DialogHelper;
import app.base.Dialog;

/**
 * 开屏广告
 */
public class SplashAdDialog {

    public Dialog dialog;

    /**
     * These are static volatile flags shared across instances and threads; within this class only
     * dismissed is written, by the dismiss listener.
     */
    public static volatile boolean shown = false;

    public static volatile boolean dismissed = false;

    public static volatile boolean loaded = false;

    private void onSkipClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
            SplashTimingUtil.tvSkip = null;
            SplashTimingUtil.mDialog = null;
        }
    }

    public void show(SdkConfigBean.DataBean.AdvBean advs) {
        // Clears SplashTimingUtil's references together with the old dialog, as onSkipClick does.
        if (dialog != null) {
            dialog.dismiss();
            SplashTimingUtil.tvSkip = null;
            SplashTimingUtil.mDialog = null;
        }
        final Activity activity = AwInSDK.mActivity;
        // No dialog is built for a destroyed activity, so in that case the dismiss listener never
        // runs and dismissed stays unchanged.
        if (ContextUtil.isDestroy(activity)) return;

        Dialog.Builder builder = new Dialog.Builder(activity, "aw_dialog_splash", SplashAdDialog.class.getName());

        //全屏展示
        builder.height = WindowManager.LayoutParams.MATCH_PARENT;
        builder.width = WindowManager.LayoutParams.MATCH_PARENT;


        dialog = builder
                .addClick(ResourceUtil.getId(activity, "tv_skip"), this::onSkipClick)
                .addClick(ResourceUtil.getId(activity, "iv_splash"), v -> {
                    SPUtils.saveEventData("app_open_adv");
                    Kits.App.startApplication(activity, advs.package_name, advs.jump_url);
                })
                .build();

        dialog.show();

        // The listener is set after show(), and any dismissal path, skip included, marks dismissed
        // and releases DialogHelper.
        dialog.setOnDismissListener(dialogInterface -> {
            dismissed = true;
            DialogHelper.release();
        });

        ImageView ivSplash = dialog.findViewById(ResourceUtil.getId(activity, "iv_splash"));

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        //高宽比不小于1.97时显示全屏大图
        double ratio = BigDecimalUtil.div(displayMetrics.heightPixels, displayMetrics.widthPixels, 2);

        if (ratio >= 1.97) {
            Glide.with(activity).load(advs.img_full).into(ivSplash);
        } else {
            Glide.with(activity).load(advs.img_normal).into(ivSplash);
        }


        // These are assigned only after the dialog is shown and its skip view found, so send()
        // sees both already set.
        SplashTimingUtil.mDialog = dialog;
        SplashTimingUtil.tvSkip = dialog.findViewById(ResourceUtil.getId(activity, "tv_skip"));

        SplashTimingUtil.send();

    }

}
