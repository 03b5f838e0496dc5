/*
 * Drives Facebook login and opens a Facebook customer-service page. login stops unless the
 * Kits.Package check for com.facebook.katana passes and loginEnabled is true. The first call
 * registers one shared FacebookLoginCallback with LoginManager through a static CallbackManager,
 * and every call updates that callback's notifyServer flag. A valid current token skips the dialog
 * and goes straight to loginWithToken; otherwise read permissions are requested and the result
 * comes back through the callback. loginWithToken passes a non-empty token to LoginReporter.login.
 */
package app.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ToastUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import app.ads.LoginReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Facebook登录
 */
public class FacebookLoginHelper {
  /**
   * Null until the first login registers; logout checks callbackRegistered, so it does nothing
   * before then.
   */
  public static CallbackManager callbackManager;
  public static boolean callbackRegistered = false;
  public static FacebookLoginCallback loginCallback;
  /**
   * Facebook登录
   * @param activity Activity
   * @param notifyServer 是否通知服务端
   */
  public static void login(Activity activity, boolean notifyServer) {

    if (!Kits.Package.isApplicationInstall(activity, "com.facebook.katana")) {
      ToastUtil.toast("Facebook not installed");
      return;
    }
    // loginEnabled defaults to false, so login does nothing until some caller sets it.
    if (!loginEnabled) return;
    // Registration happens once per process; each call hands its notifyServer value to the
    // callback.
    synchronized (FacebookLoginHelper.class) {
      if (!callbackRegistered) {
        callbackRegistered = true;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback = new FacebookLoginCallback(notifyServer));
      }
      // Example: login(a, true) registers with true; a later login(a, false) switches the flag to
      // false, so the next success reports with false.
      loginCallback.notifyServer = notifyServer;
    }
    if (!callbackRegistered) {
      return;
    }

    //drop the current session so the user logs in again
    if (!notifyServer) logout();

    AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
    boolean isLoggedIn = currentAccessToken != null && !currentAccessToken.isExpired();
    if (isLoggedIn) {
      loginWithToken(currentAccessToken, notifyServer);
    } else {


      List<String> permissions = new ArrayList<>();// 想要的权限
      // A non-empty Constants.FACEBOOK_PERMISSION list is used as given; otherwise only
      // public_profile is requested.
      if (!Kits.Empty.check(Constants.FACEBOOK_PERMISSION)) {
        permissions = Constants.FACEBOOK_PERMISSION;
      } else {
        //做个保护
        permissions.add("public_profile");
      }

      LoginManager
          .getInstance()
          .logInWithReadPermissions(
              activity,
              permissions);
    }
  }

  /**
   * Facebook Logout
   */
  public static void logout() {
    if (!callbackRegistered) return;
    LoginManager.getInstance().logOut();
  }

  public static boolean loginEnabled = false;

  /**
   * FB登录,后端接口交互
   * @param accessToken FB登录Token
   * @param notifyServer 是否通知服务端
   */
  public static void loginWithToken(AccessToken accessToken, boolean notifyServer) {
    LogTool.d("Facebook登录成功");
    String token = accessToken.getToken();
    // An empty token reports nothing and logs out, so the next login starts from a fresh session.
    if(Kits.Empty.check(token)){
      logout();

      return;
    }

    LoginReporter.login("LOGIN_FACEBOOK",
        token,
        notifyServer);
  }

  /**
   * 打开fac的客服页面，如果手机没有安装fac，则会使用其他应用
   */
  public static void openFacebookPage() {
    // Each missing piece (activity, Constants.KEFU_BEAN or its fb URL) logs an error and returns
    // without opening anything.
    if (AwInSDK.mActivity == null) {
      LogTool.e("Activity is null");
      return;
    }
    SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
    if (kefuBean == null) {
      LogTool.e("kefuBean information is null");
      return;
    }
    if (Kits.Empty.check(kefuBean.fb)) {
      LogTool.e("facebook service url is empty");
      return;
    }

    if (!Kits.Package.isApplicationInstall(AwInSDK.mActivity, "com.facebook.katana")) {
      Kits.App.openBrowser(AwInSDK.mActivity, kefuBean.fb);
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + kefuBean.fb));
      // NEW_TASK lets the view intent start its own task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AwInSDK.mActivity.startActivity(intent);
    }
  }
}
