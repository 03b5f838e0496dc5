// Stand-in for the Facebook SDK's com.facebook.CallbackManager: routes a login or share screen's answer to its callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static final int REQUEST_LOGIN = 64206;
    public static final int REQUEST_SHARE = 64207;
    /** Result intent's string extra: the login's user id. */
    public static final String EXTRA_ANSWER = "answer";
    /** Result intent's string extra: an error message. */
    public static final String EXTRA_ERROR = "error";

    private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();

    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** A later registration for the same request code replaces the earlier one. */
    public synchronized void registerCallback(int requestCode, FacebookCallback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    /** Returns false when no callback is registered for the request code on this manager. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        if (callback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        String answer = data == null ? null : data.getStringExtra(EXTRA_ANSWER);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN && answer != null) {
            // This stub builds the token from the result's user id, while the Facebook SDK takes
            // the token that its login flow returns.
            AccessToken token = new AccessToken("fbt-" + answer);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SHARE) {
            callback.onSuccess(new Sharer.Result());
        } else {
            callback.onCancel();
        }
        return true;
    }
}
