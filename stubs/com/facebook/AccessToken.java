// Stand-in for the Facebook SDK's com.facebook.AccessToken: a login's token; no session exists until a login succeeds.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;

    /**
     * Only the token string is held here, while the Facebook SDK's token also carries the
     * application id, user id, permissions and expiry.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    /** Tokens made here carry no expiry. */
    public boolean isExpired() {
        return false;
    }
}
