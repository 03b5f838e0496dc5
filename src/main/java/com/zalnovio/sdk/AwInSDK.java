/*
 * Entry point the host game drives. initApplication stores the Application and copies manifest
 * meta-data into Constants. The activity callbacks keep the static mActivity and parentLayout
 * current, and other SDK classes read those fields. Login, payment, logout, ads and the Facebook
 * page are handed straight to helpers, and activity results go to the Google and Facebook
 * handlers. initApplication must run before any call that reads mApplication, such as SPUtils or
 * ResourceUtil.getString, and onCreate must run before anything that needs the content frame.
 */
package com.zalnovio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.callback.AwAdListener;
import com.zalnovio.sdk.callback.FacebookShareCallback;
import com.zalnovio.sdk.callback.LoginListener;
import com.zalnovio.sdk.callback.PayListener;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.SPUtils;

import app.ads.LoginRequest;
import app.ads.RewardedAdManager;
import app.api.SdkRequest;
import app.dialog.LoginDialog;
import app.dialog.OtherLoginDialog;
import app.evritra.EvriTraManager;
import app.facebook.FacebookLoginHelper;
import app.facebook.FacebookShareHelper;
import app.pay.GoogleLoginHelper;
import app.report.DialogHelper;

/**
 * The SDK's entry: the game calls it from its application and activity.
 */
public class AwInSDK {
    /**
     * Eager singleton; all of its state lives in static fields, so every caller shares it.
     */
    private static final AwInSDK INSTANCE = new AwInSDK();
    /**
     * Request code that onActivityResult matches to pick out Google sign-in results.
     */
    public static final int GOOGLE_SIGN_IN = 869;

    /**
     * Replaced by onCreate, init and onResume, so it holds the last activity passed to any of
     * them.
     */
    public static Activity mActivity;
    public static Application mApplication;
    /** The activity's content frame: the float ball and the roll bar are added to it. */
    public static FrameLayout parentLayout;
    public static LoginListener loginListener;
    public static PayListener payListener;
    public static AwAdListener awAdListener;
    public static FacebookShareCallback facebookShareCallback;
    /** Seconds that the last loadAd allowed; showAd uses it too. */
    public static int adTimeout = 10;

    public static AwInSDK getInstance() {
        return INSTANCE;
    }

    /** Reads the manifest's settings: the server, the channel and the logo. */
    public void initApplication(Application application) {
        // Set before the meta-data reads below, because they reach the package manager through
        // mApplication.
        mApplication = application;
        // An absent key leaves the constant at "".
        Constants.SERVER_URL = Kits.Package.getAppMetaData("aw_server_url");
        Constants.CHANNEL_ID = Kits.Package.getAppMetaData("aw_channel_id");
        Constants.LOGO_RES = Kits.Package.getAppMetaData("aw_logo_res");
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
        // Null when the activity has no content view; FloatBallHelper and EvriTraView then add no
        // views.
        parentLayout = activity.findViewById(android.R.id.content);
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public void setAwAdListener(AwAdListener listener) {
        awAdListener = listener;
    }

    /** Fetches the config; the rest of the start follows it. */
    public void init(Activity activity) {
        mActivity = activity;
        DialogHelper.configure(false, null);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        mActivity = activity;
    }

    public void onPause(Activity activity) {
    }

    /** Sends the queued events while the game goes to the background. */
    public void onStop(Activity activity) {
        // Flushes the event queue that SPUtils fills.
        SdkRequest.sendEvents();
    }

    public void onDestroy(Activity activity) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onNewIntent(Intent intent) {
    }

    /** Google sign-in's answer (request 869) and Facebook's login and share answers. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A failed task is only logged; no listener is told.
            if (task.isSuccessful()) GoogleLoginHelper.handleAccount(task.getResult());
            else LogTool.e("Google登录失败: " + task.getException());
        }
        // Every result, not only 869, also reaches the Facebook callback managers; only the login
        // one is checked for null first.
        if (FacebookLoginHelper.callbackManager != null) {
            FacebookLoginHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        FacebookShareHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The user of the last session, unless it logged out, is logged in again without asking; else
     * the stored accounts are offered, else the other ways in.
     */
    public void startLogin() {
        LoginResultBean.DataBean user = SPUtils.getUserInfo();
        // Both token and pwd must be non-empty. After logout the token is empty, so a stored user
        // that still has a pwd falls through: a token of "" with two stored accounts leads to
        // LoginDialog.
        if (user != null && !Kits.Empty.check(user.token) && !Kits.Empty.check(user.pwd)) {
            // Shown before posting, so the spinner covers the automatic login.
            ProgressDialogUtil.getInstance().show();
            // Posted to the main looper, so the request starts after this method returns.
            MainLooper.getInstance().post(new LoginRequest(user.account, null, user.pwd, null, "LOGIN_USER"));
        } else if (!Kits.Empty.check(SPUtils.getUserInfoList())) {
            new LoginDialog().show(mActivity);
        } else {
            new OtherLoginDialog().show(mActivity);
        }
    }

    /** Records the entry and starts the roll bar. */
    public void enterGameMain() {
        // Queued in SPUtils, which also posts a send.
        SPUtils.saveEventData("app_enter_game");
        EvriTraManager.INSTANCE.show(true);
    }

    /** The server creates the order, then billing takes it. */
    public void pay(PayData payData) {
        SdkRequest.createOrder(payData);
    }

    public void logout() {
        SdkRequest.logout(0);
    }

    public void openFacebookService() {
        FacebookLoginHelper.openFacebookPage();
    }

    public void showAd(String scene) {
        // Uses the timeout from the last loadAd, or 10 seconds if loadAd was never called, and
        // passes false where loadAd passes true.
        RewardedAdManager.loadAd(scene, false, adTimeout);
    }

    public void loadAd(String scene, int timeout) {
        // Stored before loading so that a later showAd reuses the same timeout.
        adTimeout = timeout;
        RewardedAdManager.loadAd(scene, true, timeout);
    }
}
