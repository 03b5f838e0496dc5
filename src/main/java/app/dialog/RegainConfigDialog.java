/*
 * Shows a dialog that the back key cannot close, offering to fetch the SDK configuration again
 * through DialogHelper.configure, with a RegainConfigCallback tied to this instance.
 * showOnMainThread posts both construction and display to the main looper, so callers on other
 * threads can trigger it.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ResourceUtil;

import app.report.DialogHelper;
import app.base.Dialog;

/**
 * 重新获取sdk配置弹窗
 */
public class RegainConfigDialog {

    public final Activity activity;
    public Dialog dialog;

    private void onRegainClick(View view) {
        // The dialog is not closed here; the callback receives this instance instead.
        DialogHelper.configure(true, new RegainConfigCallback(this));
    }

    public RegainConfigDialog() {
        activity = AwInSDK.mActivity;
    }

    public static void showOnMainThread(String msg) {
        MainLooper.getInstance().post(() -> new RegainConfigDialog().show());
    }

    public final void show() {
        if (dialog != null) {
            dialog.dismiss();
        }
        Dialog.Builder builder = new Dialog.Builder(activity, "aw_dialog_regain_sdk_config", RegainConfigDialog.class.getName());
        dialog = builder.width(320)
                .addClick(ResourceUtil.getId(activity, "tv_regain"), this::onRegainClick)
                .build();
        dialog.show();

        // 屏蔽返回键
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }


}
