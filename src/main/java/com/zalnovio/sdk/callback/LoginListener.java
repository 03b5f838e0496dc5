/*
 * Account events for the game: login, logout or switch, and binding, with the user record where
 * one exists.
 */
package com.zalnovio.sdk.callback;

import com.zalnovio.sdk.bean.LoginResultBean;

public interface LoginListener {
    void onLoginSuccess(LoginResultBean.DataBean dataBean);

    /** type 0: logout; 1: switch account. */
    void onLogout(int type);

    void onBindSuccess(LoginResultBean.DataBean dataBean);
}
