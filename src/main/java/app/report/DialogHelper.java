/*
 * Drives the SDK's startup and its payment callbacks. configure fetches the config; on success,
 * start copies its fields into static settings of the other parts before initializing Adjust,
 * Facebook, Mobile Ads, Firebase and billing. release cleans up the splash countdown. The pay
 * helpers post results to the game's listener on the main looper and queue pay events through
 * SPUtils for the next upload.
 */
package app.report;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.floatball.floatballview.EvriTraView;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.SplashTimingUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.ads.AdjustManager;
import app.ads.MobileAdsInitListener;
import app.ads.RewardedAdManager;
import app.api.AliasApi;
import app.callback.ReportCallback;
import app.dialog.RegainConfigCallback;
import app.dialog.RegainConfigDialog;
import app.dialog.SplashAdDialog;
import app.dialog.UpdateDialog;
import app.evritra.EvriTraManager;
import app.facebook.FacebookLoginHelper;
import app.facebook.FacebookSdkInitializer;
import app.floatball.FloatBall;
import app.net.ReportError;
import app.net.RxSchedulers;
import app.pay.AnalyticsHolder;
import app.pay.BillingHelper;
import app.pay.FirebaseTokenListener;
import app.pay.GoogleLoginHelper;

/**
 * The SDK's start after the config, the splash's end, and the pay flow's reports.
 */
public class DialogHelper {

    /**
     * Requests the config; once it is applied the SDK's parts start. A first failure shows
     * RegainConfigDialog; its retries report to the callback.
     */
    public static void configure(boolean retry, RegainConfigCallback callback) {
        // Only retries show the spinner. The first call runs without one, and its failure opens
        // RegainConfigDialog instead.
        if (retry) ProgressDialogUtil.getInstance().show();
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", Constants.CHANNEL_ID);
        params.put("package_name", DeviceUtil.getPackageName());
        params.put("device_id", DeviceUtil.getDeviceId());
        AliasApi.getApi().getConfig(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ReportCallback<SdkConfigBean>() {
                    @Override
                    public void onSuccess(SdkConfigBean result) {
                        ProgressDialogUtil.getInstance().close();
                        // The callback runs before start, so the retry dialog is closed before
                        // start can show the splash.
                        if (callback != null) callback.onSuccess();
                        start(result.data);
                    }

                    @Override
                    public void onError(ReportError error) {
                        // Overrides the default entirely. With a callback, which means a retry,
                        // the dialog stays open and a fixed toast shows. Without one, which means
                        // the first call, RegainConfigDialog opens with the server's message.
                        if (callback != null) callback.onError(error);
                        else RegainConfigDialog.showOnMainThread(error.msg);
                    }
                });
    }

    /** Applies the config, then starts Adjust, Facebook, the ads SDK, Firebase, billing and the splash. */
    public static void start(SdkConfigBean.DataBean config) {
        // Every config value is copied into the static fields before any initializer below runs,
        // so an initializer that reads these fields sees the new values.
        AdjustManager.environment = config.adjust_environment;
        AdjustManager.installEvent = config.adjust_install_event;
        AdjustManager.purchaseEvent = config.adjust_purchase_event;
        AdjustManager.adRevenueEvent = config.adjust_ad_revenue_event;
        AdjustManager.rewardEvent = config.adjust_reward_event;
        AdjustManager.withdrawEvent = config.adjust_withdraw_event;
        // A null map keeps the current eventNameMap. Every other field here is overwritten, even
        // with null.
        if (config.adjust_event_map != null) AdjustManager.eventNameMap = config.adjust_event_map;
        GoogleLoginHelper.serverClientId = config.google_server_client_id;
        FacebookLoginHelper.loginEnabled = config.facebook_login;
        FloatBall.ballImageUrl = config.float_ball_img;
        FloatBall.expandedImageUrl = config.float_ball_expanded_img;
        FloatBall.collapsedImageUrl = config.float_ball_collapsed_img;
        FloatBall.sizePercent = config.float_ball_size;
        FloatBall.topOffsetDp = config.float_ball_top;
        FloatBall.autoHideEnabled = config.float_ball_auto_hide;
        EvriTraManager.enabled = config.evritra_enabled;
        EvriTraView.rollEnabled = config.evritra_roll;
        EvriTraView.evriTra = config.evritra_msg;
        UpdateDialog.serviceEnabled = config.service_enabled;
        AnalyticsHolder.analyticsEnabled = config.analytics_enabled;
        Constants.OAID = config.oaid;
        Constants.AGREEMENT_URL = config.agreement_url;
        Constants.PRIVACY_URL = config.privacy_url;
        Constants.USER_CENTER_URL = config.user_center_url;
        Constants.IS_AGREE_POLICY = config.agree_policy;
        Constants.IS_LANDSCAPE = config.landscape;
        Constants.IS_SHOW_SERVICE_DIALOG = config.show_service_dialog;
        Constants.KEFU_BEAN = config.kefu;
        Constants.CONFIG_AD_IDS = config.ad_ids;
        Constants.FACEBOOK_PERMISSION = config.facebook_permission;

        AdjustManager.init(config.adjust_token);
        FacebookSdkInitializer.init();
        // The flag is set only when the ads SDK reports that initialization is complete, and only
        // after the listener has handled the status.
        MobileAds.initialize(AwInSDK.mActivity, status -> {
            new MobileAdsInitListener().onInitializationComplete(status);
            RewardedAdManager.sdkInitialized = true;
        });
        // Firebase Analytics and the messaging token are requested only when the config enables
        // analytics.
        if (AnalyticsHolder.analyticsEnabled) {
            AnalyticsHolder.firebaseAnalytics = FirebaseAnalytics.getInstance(AwInSDK.mApplication);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FirebaseTokenListener());
        }
        BillingHelper.connect(AwInSDK.mActivity);
        // The splash shows only when the config carries an ad. The game's initSuccess follows at
        // once, without waiting for the splash or for the asynchronous initializations above.
        if (config.adv != null) new SplashAdDialog().show(config.adv);
        if (AwInSDK.awAdListener != null) AwInSDK.awAdListener.initSuccess();
    }

    /** After the splash closes: stops its countdown and clears it. */
    public static void release() {
        // Queued countdown ticks are removed before the references are cleared, so no pending tick
        // runs after the dialog and skip view are dropped.
        MainLooper.getInstance().removeCallbacks(SplashTimingUtil.TICK);
        SplashTimingUtil.mDialog = null;
        SplashTimingUtil.tvSkip = null;
    }

    /** Ends the pay flow's waiting. */
    public static void finishPay() {
        ProgressDialogUtil.getInstance().close();
    }

    public static void notifyPaySuccess(String orderNum, String sdkOrderId, String payType) {
        // Posting makes the game's listener run on the main thread whatever thread reports the
        // payment, and payListener is read only when the post runs.
        MainLooper.getInstance().post(() -> {
            if (AwInSDK.payListener != null) AwInSDK.payListener.onSuccess(orderNum, sdkOrderId, payType);
        });
    }

    public static void notifyPayFail(String orderNum, String sdkOrderId, String payType, String msg) {
        // Same posting as notifyPaySuccess, with the failure text added as msg.
        MainLooper.getInstance().post(() -> {
            if (AwInSDK.payListener != null) AwInSDK.payListener.onFail(orderNum, sdkOrderId, payType, msg);
        });
    }

    /** Queues the event with the order's properties. */
    public static void reportEvent(PayData payData, String event) {
        SPUtils.saveEventData(payEvent(payData, event));
    }

    public static void reportFailEvent(PayData payData, String msg, String event) {
        // Same properties as reportEvent, plus err_msg holding the failure text.
        EventData.EventsBean bean = payEvent(payData, event);
        bean.properties.put("err_msg", msg);
        SPUtils.saveEventData(bean);
    }

    /**
     * Builds the properties that both pay reports share.
     */
    private static EventData.EventsBean payEvent(PayData payData, String event) {
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = event;
        bean.properties.put("goods_name", payData.goodsName);
        bean.properties.put("goods", payData.goodsId);
        bean.properties.put("amount", payData.getAmountDouble());
        bean.properties.put("pay_type", payData.getPayType());
        bean.properties.put("order_id", payData.getSdkOrderId());
        // The default locale's country code, for example US for en_US. It is empty when the locale
        // has no country.
        bean.properties.put("country", Locale.getDefault().getCountry());
        return bean;
    }
}
