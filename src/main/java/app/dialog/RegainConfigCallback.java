/*
 * Receives the outcome of a config retry started from RegainConfigDialog.
 */
package app.dialog;

import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.ToastUtil;

import app.net.ReportError;

/** A retry of the config from RegainConfigDialog: success closes it, failure leaves it to retry. */
public class RegainConfigCallback {
    public final RegainConfigDialog owner;

    public RegainConfigCallback(RegainConfigDialog owner) {
        this.owner = owner;
    }

    public void onSuccess() {
        // The null check covers a dialog that was never built.
        if (owner.dialog != null) owner.dialog.dismiss();
    }

    public void onError(ReportError error) {
        // Closes the spinner that configure showed for the retry, and toasts a fixed message
        // instead of the server's.
        ProgressDialogUtil.getInstance().close();
        ToastUtil.toast(ResourceUtil.getString("aw_config_fail"));
    }
}
