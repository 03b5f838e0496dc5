/*
 * A single spinner dialog; show and close both go through MainLooper.run, so they work from any
 * thread and act in call order.
 */
package com.zalnovio.sdk.util;

import com.zalnovio.sdk.AwInSDK;

import app.base.Dialog;

/** A spinner dialog over the SDK's activity. */
public class ProgressDialogUtil {
    private static final ProgressDialogUtil INSTANCE = new ProgressDialogUtil();
    private Dialog dialog;

    public static ProgressDialogUtil getInstance() {
        return INSTANCE;
    }

    public void show() {
        MainLooper.getInstance().run(() -> {
            // A dialog that is already showing is kept, so repeated show calls produce one
            // spinner.
            if (dialog != null && dialog.isShowing()) return;
            if (ContextUtil.isDestroy(AwInSDK.mActivity)) return;
            dialog = new Dialog.Builder(AwInSDK.mActivity, "aw_dialog_progress", ProgressDialogUtil.class.getName()).build();
            // Not cancelable, so only close removes it.
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    public void close() {
        MainLooper.getInstance().run(() -> {
            if (dialog != null) dialog.dismiss();
            // Cleared so that the next show builds a dialog for whichever activity is current
            // then.
            dialog = null;
        });
    }
}
