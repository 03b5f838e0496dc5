// Stand-in for Google sign-in's GoogleSignInClient: makes the sign-in screen's intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The intent carries the requested id-token audience as string extra {@link GoogleSignIn#EXTRA_AUDIENCE}. */
    public Intent getSignInIntent() {
        // This stub's own action and extras, not the SDK's sign-in activity.
        return new Intent(ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_AUDIENCE, options.idTokenAudience)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.email);
    }

    /** No session is kept, so signing out completes at once. */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
