/*
 * Config response from the server. Its DataBean holds attribution tokens and event names, Google
 * and Facebook login settings, float ball images and sizes, roll bar flags and message, policy and
 * service flags, page addresses, support contacts, ad unit ids and a splash advert.
 */
package com.zalnovio.sdk.bean;

import java.util.HashMap;
import java.util.List;

import app.callback.ReportResult;

public class SdkConfigBean extends ReportResult {
    public DataBean data;

    public static class DataBean {
        public String adjust_token;
        public String adjust_environment;
        public String adjust_install_event;
        public String adjust_purchase_event;
        public String adjust_ad_revenue_event;
        public String adjust_reward_event;
        public String adjust_withdraw_event;
        /**
         * Further event names by key, beside the fixed adjust_*_event fields.
         */
        public HashMap<String, String> adjust_event_map;
        public String google_server_client_id;
        public boolean facebook_login;
        public List<String> facebook_permission;
        public String float_ball_img;
        public String float_ball_expanded_img;
        public String float_ball_collapsed_img;
        public int float_ball_size;
        public int float_ball_top;
        public boolean float_ball_auto_hide;
        public boolean evritra_enabled;
        public boolean evritra_roll;
        public String evritra_msg;
        public boolean service_enabled;
        public boolean analytics_enabled;
        public boolean show_service_dialog;
        public boolean agree_policy;
        public boolean landscape;
        public String oaid;
        public String agreement_url;
        public String privacy_url;
        public KefuBean kefu;
        /**
         * A String-to-String HashMap, the kind of map Constants.CONFIG_AD_IDS holds.
         */
        public HashMap<String, String> ad_ids;
        public String user_center_url;
        public AdvBean adv;

        /**
         * Support contacts; Constants.KEFU_BEAN holds this type.
         */
        public static class KefuBean {
            public String fb;
            public String phone;
            public String email;
        }

        /** The splash advert. */
        public static class AdvBean {
            public String jump_url;
            public String package_name;
            public String img_full;
            public String img_normal;
        }
    }
}
