// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: prints login requests and opens the login screen for result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Login intent's string-list extra: the requested permissions. */
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(CallbackManager.REQUEST_LOGIN, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        ArrayList<String> list = new ArrayList<>(permissions);
        System.out.println("[facebook] login permissions=" + list);
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, list);
        // This stub starts whatever activity answers the action com.facebook.LOGIN, while the
        // Facebook SDK opens its own login screen or the Facebook app.
        activity.startActivityForResult(intent, CallbackManager.REQUEST_LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        System.out.println("[facebook] logout");
    }
}
