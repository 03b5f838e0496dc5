/*
 * Process-wide settings held in static fields. Strings start as "" and booleans as false, while
 * KEFU_BEAN, CONFIG_AD_IDS and FACEBOOK_PERMISSION stay null until they are set, so readers must
 * handle both states.
 */
package com.zalnovio.sdk;

import com.zalnovio.sdk.bean.SdkConfigBean;

import java.util.List;
import java.util.Map;

/**
 * Filled at start: the manifest gives the server, channel and logo; the server's config the rest.
 */
public class Constants {
    public static String SERVER_URL = "";
    public static String CHANNEL_ID = "";
    /** A drawable name. */
    public static String LOGO_RES = "";
    public static String OAID = "";
    public static String AGREEMENT_URL = "";
    public static String PRIVACY_URL = "";
    public static String USER_CENTER_URL = "";
    public static boolean IS_AGREE_POLICY;
    public static boolean IS_LANDSCAPE;
    public static boolean IS_SHOW_SERVICE_DIALOG;
    /**
     * Same type as SdkConfigBean's kefu field.
     */
    public static SdkConfigBean.DataBean.KefuBean KEFU_BEAN;
    /** Scene to ad unit id. */
    public static Map<String, String> CONFIG_AD_IDS;
    public static List<String> FACEBOOK_PERMISSION;
}
