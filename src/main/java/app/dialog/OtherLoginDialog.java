/*
 * Builds and shows a 320 dp dialog offering Google, Facebook and visitor login; the visitor button
 * logs in with the device id as its token. The dialog is registered under its class name, which
 * LoginRequest uses to close it on success.
 */
package app.dialog;

import static com.zalnovio.sdk.util.ResourceUtil.getId;

import android.app.Activity;

import com.zalnovio.sdk.util.DeviceUtil;

import app.ads.LoginReporter;
import app.base.Dialog;
import app.facebook.FacebookLoginHelper;
import app.pay.GoogleLoginHelper;

/** The other ways in: Google, Facebook or as a visitor. */
public class OtherLoginDialog {
    public Dialog dialog;

    public void show(Activity activity) {
        // A repeated show closes the earlier dialog first, so only one stays open and the field
        // points at the one showing.
        if (dialog != null) dialog.dismiss();
        dialog = new Dialog.Builder(activity, "aw_dialog_other_login", OtherLoginDialog.class.getName())
                .width(320)
                .addClick(getId(activity, "iv_close"), v -> dialog.dismiss())
                .addClick(getId(activity, "tv_google"), v -> GoogleLoginHelper.login(activity, false))
                .addClick(getId(activity, "tv_facebook"), v -> FacebookLoginHelper.login(activity, false))
                .addClick(getId(activity, "tv_visitor"), v -> LoginReporter.login("LOGIN_VISITOR", DeviceUtil.getDeviceId(), false))
                .build();
        dialog.show();
    }
}
