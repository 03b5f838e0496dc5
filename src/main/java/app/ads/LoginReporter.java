/*
 * Starts a token login: it logs the request, shows the progress spinner, then posts to the main
 * looper a LoginRequest that carries only the type and token. The auto flag is only logged.
 */
package app.ads;

import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;

/** Logs in with a platform's token: the device id for a visitor, Google's or Facebook's token. */
public class LoginReporter {
    public static void login(String type, String token, boolean auto) {
        LogTool.d("login " + type + " auto=" + auto);
        ProgressDialogUtil.getInstance().show();
        MainLooper.getInstance().post(new LoginRequest(null, null, token, null, type));
    }
}
