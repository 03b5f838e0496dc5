/*
 * Holds a finished login until the steps that follow it are done.
 */
package app.dialog;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;

/** The end of a login: the game hears it once, after the hint and the version check. */
public class LoginFlow {
    public static volatile LoginResultBean.DataBean pending;

    public static void next() {
        LoginResultBean.DataBean user = pending;
        // Clearing the field before the callback means a second next call, for example from both
        // the version check and its cancel, delivers nothing.
        pending = null;
        if (user != null && AwInSDK.loginListener != null) AwInSDK.loginListener.onLoginSuccess(user);
    }
}
