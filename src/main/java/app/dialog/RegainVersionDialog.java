/*
 * Shows a dialog that the back key cannot close, letting the user retry the version check or
 * cancel it. Retry closes the dialog, shows a progress dialog and calls SdkRequest.checkVersion.
 * Cancel closes the dialog and calls VersionCheckHelper.cancel.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;

import app.base.Dialog;
import app.api.SdkRequest;

/**
 * 重新获取版本
 */
public class RegainVersionDialog {

    public final Activity activity;
    public Dialog dialog;

    public RegainVersionDialog() {
        activity = AwInSDK.mActivity;
    }

    public void show() {
        // Closes any earlier dialog from this instance before building a new one.
        dismiss();
        Dialog.Builder builder = new Dialog.Builder(activity, "aw_dialog_regain_version_check", RegainVersionDialog.class.getName());
        dialog = builder.width(320)
                .addClick(ResourceUtil.getId(activity, "tv_regain"), v -> {
                    // The dialog closes before the progress dialog appears, so only the progress
                    // indicator remains during the check.
                    dismiss();
                    ProgressDialogUtil.getInstance().show();
                    SdkRequest.checkVersion();
                })
                .addClick(ResourceUtil.getId(activity, "tv_cancel"), v -> {
                    dismiss();
                    VersionCheckHelper.cancel();
                })
                .build();
        dialog.show();

        // 屏蔽返回键
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * Does nothing when show() has not run yet and dialog is still null.
     */
    public final void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

}
