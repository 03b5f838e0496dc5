/*
 * Keeps one FloatBall in AwInSDK.parentLayout and rebuilds it when the activity changes. Its click
 * opens the user centre, a dialog whose WebView loads USER_CENTER_URL with the stored token. The
 * page calls back through Bridge, whose methods move dialog work onto the main thread with
 * MainLooper. showFloatBall needs AwInSDK.onCreate to have set the content frame.
 */
package com.zalnovio.sdk.floatball;

import static com.zalnovio.sdk.util.ResourceUtil.getId;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.WebViewConfigUtil;

import app.base.Dialog;
import app.dialog.AccountAliasDialog;
import app.dialog.ContactServiceDialog;
import app.dialog.SwitchAccountDialog;
import app.floatball.FloatBall;

/**
 * The float ball over the game, and the user centre that its click opens: a page from the
 * config's address whose script calls the bridge "awsdk".
 */
public class FloatBallHelper {
    private static final FloatBallHelper INSTANCE = new FloatBallHelper();
    public FloatBall floatBall;
    public Dialog userCenter;
    public WebView webView;

    public static FloatBallHelper get() {
        return INSTANCE;
    }

    public void showFloatBall() {
        Activity activity = AwInSDK.mActivity;
        // Returns when there is no content frame or the activity is finishing or destroyed, and
        // leaves any old ball as it was.
        if (AwInSDK.parentLayout == null || ContextUtil.isDestroy(activity)) return;
        // A ball built for an earlier activity belongs to that activity's frame, so a new one is
        // made for the current activity.
        if (floatBall == null || floatBall.activity != activity) {
            FloatBall.Config config = new FloatBall.Config(activity);
            config.parent = AwInSDK.parentLayout;
            config.clickListener = v -> openUserCenter();
            floatBall = new FloatBall(config);
            floatBall.ballImage.setId(getId(activity, "aw_float_ball"));
        }
        floatBall.setBallVisibility(View.VISIBLE);
    }

    public void hideFloatBall() {
        if (floatBall != null) floatBall.setBallVisibility(View.GONE);
    }

    public void openUserCenter() {
        Activity activity = AwInSDK.mActivity;
        // Dismisses any open user centre so that only one exists at a time.
        if (userCenter != null) userCenter.dismiss();
        userCenter = new Dialog.Builder(activity, "aw_dialog_user_center", FloatBallHelper.class.getName())
                .width(340)
                .addClick(getId(activity, "tv_close"), v -> userCenter.dismiss())
                .build();
        userCenter.show();
        webView = userCenter.findViewById(getId(activity, "webView"));
        WebViewConfigUtil.setWebViewConfig(webView);
        // Registered before loadUrl, because an added interface is visible only to pages loaded
        // after it.
        webView.addJavascriptInterface(new Bridge(), "awsdk");
        // The token is "" when no user is stored.
        webView.loadUrl(Constants.USER_CENTER_URL + "?token=" + SPUtils.getToken());
    }

    public void webViewReLoad() {
        // Does nothing until the user centre has been opened once.
        if (webView != null) webView.reload();
    }

    /** What the user centre's page can ask of the SDK; page calls come off the main thread. */
    public class Bridge {
        @JavascriptInterface
        public void setAlias() {
            // Dialogs are built on the main thread, so the call is posted.
            MainLooper.getInstance().post(() -> new AccountAliasDialog().show());
        }

        @JavascriptInterface
        public void switchAccount() {
            // close only queues the dismissal, which runs on the main thread after this method
            // returns.
            close();
            SwitchAccountDialog.show();
        }

        @JavascriptInterface
        public void contactService() {
            MainLooper.getInstance().post(() -> new ContactServiceDialog().show(AwInSDK.mActivity));
        }

        @JavascriptInterface
        public void close() {
            MainLooper.getInstance().post(() -> {
                // userCenter is read when the task runs, so it dismisses whichever dialog is
                // current at that moment.
                if (userCenter != null) userCenter.dismiss();
            });
        }
    }
}
