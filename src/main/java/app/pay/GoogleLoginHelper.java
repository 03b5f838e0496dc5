/*
 * Signs the user in with Google and passes the account's ID token to LoginReporter. login builds
 * the sign-in client only once, on the first call made with a non-empty serverClientId. It then
 * uses an already signed-in account if one exists, and otherwise opens the sign-in screen.
 * handleAccount takes an account and signs out instead of logging in when the account has no ID
 * token.
 */
package app.pay;

import android.app.Activity;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ToastUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.ads.LoginReporter;

public class GoogleLoginHelper {

    /**
     * Must be set before login. While it is empty, login only shows a toast and returns.
     */
    public static String serverClientId = "";
    public static GoogleSignInClient googleClient;
    public static boolean initialized = false;
    /**
     * Set by the latest login call and passed on by handleAccount to LoginReporter.
     */
    public static boolean autoLogin;

    public static void handleAccount(GoogleSignInAccount account) {
        LogTool.d("Google登录成功");
        String token = account.getIdToken();
        if (Kits.Empty.check(token)) {
            signOut();
            return;
        }

        LoginReporter.login("LOGIN_GOOGLE", token, autoLogin);
    }

    //点击调起google登录
    public static void login(Activity activity, boolean isAuto) {
        synchronized (GoogleLoginHelper.class) {
            if (!initialized) {
                if (Kits.Empty.check(serverClientId)) {
                    ToastUtil.toast("GoogleServerClientId is empty~!");
                } else {
                    initialized = true;
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestIdToken(serverClientId)
                            .build();
                    googleClient = GoogleSignIn.getClient(AwInSDK.mActivity, gso);
                }
            }
        }
        if (!initialized) return;

        autoLogin = isAuto;

        // For a manual login, signOut is started first. It runs as a task whose result is only
        // logged.
        if (!isAuto) {
            signOut();
        }

        // Both this lookup and the client are tied to AwInSDK.mActivity, while the sign-in screen
        // starts from the activity passed in.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(AwInSDK.mActivity);
        if (account != null) {
            handleAccount(account);
            return;
        }

        // The result comes back to the calling activity's onActivityResult under request code GOOGLE_SIGN_IN.
        activity.startActivityForResult(googleClient.getSignInIntent(), AwInSDK.GOOGLE_SIGN_IN);
    }

    public static void signOut() {
        if (googleClient != null) {
            googleClient.signOut()
                    .addOnCompleteListener(task -> LogTool.e("Google注销"));
        }
    }

}
