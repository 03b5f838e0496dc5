/*
 * Login response; its DataBean is also the user record that SPUtils stores and lists.
 */
package com.zalnovio.sdk.bean;

import app.callback.ReportResult;

public class LoginResultBean extends ReportResult {
    public DataBean data;

    public static class DataBean {
        public String account;
        public String show_account;
        /** LOGIN_VISITOR, LOGIN_GOOGLE, LOGIN_FACEBOOK or LOGIN_PHONE. */
        public String type;
        /** Issued by the server; logs the account in again without asking. */
        public String pwd;
        /** The session token; empty once logged out. */
        public String token;
        /** Seconds. */
        public long new_game_user_regtime;

        /**
         * Prints account, display name and type only, so logging a user never writes pwd or token.
         */
        @Override
        public String toString() {
            return "DataBean{account=" + account + ", show_account=" + show_account + ", type=" + type + "}";
        }
    }
}
