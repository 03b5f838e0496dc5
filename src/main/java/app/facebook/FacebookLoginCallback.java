/*
 * Receives the result of a Facebook login: a cancel is only logged, an error is shown as a toast
 * and logged, and a success with a non-null access token goes to
 * FacebookLoginHelper.loginWithToken with the current notifyServer flag.
 */
package app.facebook;

import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ToastUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * notifyServer is set by each login call and passed on to its successful login.
 */
public final class FacebookLoginCallback implements FacebookCallback {
    /**
     * Public and not final because FacebookLoginHelper.login rewrites it on each call on the
     * single registered instance, so a success uses the value from the latest login call.
     */
    public boolean notifyServer;

    public FacebookLoginCallback(boolean notifyServer) {
        this.notifyServer = notifyServer;
    }

    @Override
    public void onCancel() {
        LogTool.d("Facebook登录取消");
    }

    @Override
    public void onError(FacebookException error) {
        ToastUtil.toast(error.getMessage());
        LogTool.e("Facebook登录错误：" + error.toString());
    }

    @Override
    public void onSuccess(Object object) {
        // The cast assumes the SDK delivers a LoginResult; any other object type throws
        // ClassCastException here.
        AccessToken accessToken = ((LoginResult) object).getAccessToken();
        if (accessToken == null) {
            LogTool.e("accessToken is empty!");
        } else {
            FacebookLoginHelper.loginWithToken(accessToken, notifyServer);
        }
    }
}
