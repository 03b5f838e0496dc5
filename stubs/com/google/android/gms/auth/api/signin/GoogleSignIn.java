// Stand-in for Google sign-in's GoogleSignIn: keeps no session; the account comes from the sign-in screen's answer.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** Result intent's string extra: the e-mail the player picked on the sign-in screen. */
    public static final String EXTRA_ACCOUNT = "account";
    /** Sign-in intent's string extra: the requested id-token audience (server client id). */
    public static final String EXTRA_AUDIENCE = "audience";
    /** Sign-in intent's boolean extra: whether the e-mail was requested. */
    public static final String EXTRA_REQUEST_EMAIL = "request_email";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** No account stays signed in: signing in goes through the intent each time. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (email == null || email.isEmpty()) {
            return Task.forException(new Exception("sign-in cancelled"));
        }
        // The id token comes from the e-mail's hash whatever the options asked; the SDK gives a
        // signed token, and null unless one was requested.
        String id = Integer.toHexString(email.hashCode());
        return Task.forResult(new GoogleSignInAccount("gid-" + id));
    }
}
