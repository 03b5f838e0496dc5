/*
 * Sets up Adjust attribution and event tracking once per process and sends Adjust events for the
 * rest of the SDK. init either re-reports an attribution record already stored in SPUtils, or
 * waits for one through a change listener plus a polling task, and whichever sees it first hands
 * it to saveAttribution. saveAttribution stores the record, reports it once and stops the polling.
 * trackEvent maps caller event names through eventNameMap and attaches revenue or callback
 * parameters. The static event-name fields, environment and eventNameMap must be filled before
 * init, because init reads environment and tracks installEvent at its end.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.AdjustData;
import com.zalnovio.sdk.util.AppExecutors;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.report.AdjustReporter;

public class AdjustManager {
    /**
     * Set only when init gets an empty token; initialized then stays false, so trackEvent stops at
     * its first check.
     */
    public static boolean disabled = false;//是否禁用
    public static boolean initialized = false;//是否初始化

    public static String sessionEvent;
    public static String loginEvent;
    public static String purchaseEvent;
    public static String installEvent;
    public static String adRevenueEvent;
    /**
     * 广告支持激励
     */
    public static String rewardEvent;

    public static String withdrawEvent;
    public static String orderEvent;
    public static String environment;

    /**
     * Keys are the names callers pass to trackEvent and values are the event names sent to Adjust;
     * a missing or empty mapping leaves the name unchanged.
     */
    public static volatile HashMap<String, String> eventNameMap = new HashMap<>();
    /**
     * Guards the one report in saveAttribution, because both the listener and the polling task can
     * deliver an attribution.
     */
    public static boolean attributionReported = false; //是否已上报Attribution
    /**
     * Null when no polling runs, either because a stored record was found or because
     * saveAttribution has already cancelled it.
     */
    public static volatile ScheduledFuture<?> scheduledTask; //延迟获取Attribution任务

    public static void init(String appToken) {
        // A repeated call returns here, so it does not register a second lifecycle callback, a
        // second poller or a second install event.
        if (initialized)
            return;
        if (Kits.Empty.check(appToken)) {
            disabled = true;
            return;
        }
        initialized = true;

        // A non-empty stored record means an attribution was saved in an earlier run; it is
        // reported again and no listener or poller is set up.
        String adjustData = SPUtils.getAdjustData();
        LogTool.d("本地Adjust数据：" + adjustData);

        AdjustConfig config = new AdjustConfig(AwInSDK.mApplication, appToken,
                Kits.Empty.check(environment) ? AdjustConfig.ENVIRONMENT_PRODUCTION : environment);
        if (!Kits.Empty.check(adjustData)) {
            AdjustReporter.report(FastJsonUtils.toObj(adjustData, AdjustData.class));
        } else {
            config.setOnAttributionChangedListener((AdjustAttribution attribution) -> {
                String data = FastJsonUtils.toJson(attribution);
                LogTool.w("Adjust回调Attribution：" + data);
                AdjustManager.saveAttribution(attribution);
            });
            //定时轮询获取Attribution,拿到后取消
            scheduledTask = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
                        AdjustAttribution attribution = Adjust.getAttribution();
                        String data = FastJsonUtils.toJson(attribution);
                        LogTool.w("延迟获取Attribution：" + data);
                        AdjustManager.saveAttribution(attribution);
                    },
                    4,
                    15,
                    TimeUnit.SECONDS
            );
        }
        config.setLogLevel(LogLevel.VERBOSE);

        config.setNeedsCost(true);
        config.setSendInBackground(true);
        Adjust.onCreate(config);
        // Calling onResume here covers an activity that was already resumed, because the callbacks
        // registered below only fire on later transitions.
        Adjust.onResume();
        Adjust.setEnabled(true);


        //监听生命周期
        AwInSDK.mApplication.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        // Runs on every init that gets a token, so installEvent is sent at each process start; if
        // it is unset, trackEvent only logs.
        AdjustManager.trackEvent(AdjustManager.installEvent, null);
    }

    /**
     * 初始化成功才可以调用
     */
    public static void trackEvent(String eventName, Map<String, String> paramMap) {
        // The checks run in order: not initialized, disabled, empty name. Each one logs and
        // returns without sending anything.
        if (!AdjustManager.initialized) {
            //没有初始化成功,不能上报
            LogTool.e("Adjust 未初始化!");
            return;
        }
        if (AdjustManager.disabled) {
            //Adjust已被禁用
            LogTool.e("Adjust未启用");
            return;
        }
        if (Kits.Empty.check(eventName)) {
            LogTool.e("eventName is null!");
            return;
        }
        // The remapped name is used both for the event and for the revenue comparison below, so
        // adRevenueEvent and purchaseEvent must hold the final Adjust names.
        if (!Kits.Empty.check(AdjustManager.eventNameMap)) {
            final String adjustEventName = AdjustManager.eventNameMap.get(eventName);
            if (!Kits.Empty.check(adjustEventName)) {
                eventName = adjustEventName;
            }
        }
        AdjustEvent event = new AdjustEvent(eventName);

        // A null or empty map sends the bare event with no revenue and no parameters.
        if (Kits.Empty.check(paramMap)) {
            LogTool.e("adjust上报成功-------->eventName:" + eventName + "--- paramMap is null");
            Adjust.trackEvent(event);
            return;
        }
        double amount = 0.0;
        String amount_str = "", amount_unit = "";
        for (Map.Entry<String, String> eachEntry : paramMap.entrySet()) {
            // For revenue events only amount and amount_unit are used, and other entries are
            // dropped. Revenue is set in the currency amount_unit gives; for example, amount "1.5"
            // with amount_unit "EUR" gives 1.5 EUR.
            if (eventName.equals(AdjustManager.adRevenueEvent) || eventName.equals(AdjustManager.purchaseEvent)) {
                final String key = eachEntry.getKey();
                if (key.equals("amount")) {
                    amount_str = eachEntry.getValue();
                }
                if (key.equals("amount_unit")) {
                    amount_unit = eachEntry.getValue();
                }
                // Entries are skipped until both amount and amount_unit have been seen. After
                // that, every further entry sets the same revenue again, because HashMap iteration
                // order is not fixed.
                if (Kits.Empty.check(amount_str) || Kits.Empty.check(amount_unit)) {
                    continue;
                }
                try {
                    // If amount is "abc" and the unit is "USD", parsing fails and the revenue is
                    // 0.0 USD, unless an earlier entry had already set a parsed amount.
                    amount = Double.parseDouble(amount_str);
                } catch (Exception e) {
                    //解析失败时沿用之前的金额
                }
                event.setRevenue(amount, amount_unit);
            } else {
                event.addCallbackParameter(eachEntry.getKey(), eachEntry.getValue());
            }
        }
        LogTool.e("adjust上报成功-------->eventName:" + eventName + "---->" + FastJsonUtils.toJson(event));
        Adjust.trackEvent(event);
    }

    /**
     * Synchronized so that the listener and the polling task, which may run on different threads,
     * cannot both pass the once-only check.
     */
    public synchronized static void saveAttribution(AdjustAttribution attribution) {
        if (attribution == null)
            return;
        // Polling is cancelled before the checks below, so it stops even when the save is skipped.
        if (AdjustManager.scheduledTask != null) {
            AdjustManager.scheduledTask.cancel(true);
            AdjustManager.scheduledTask = null;
        }
        final String adjustData = SPUtils.getAdjustData();
        // A record already in storage wins, and a new attribution does not replace it.
        if (!Kits.Empty.check(adjustData)) {
            return;
        }
        //只执行一次
        if (AdjustManager.attributionReported)
            return;
        else
            AdjustManager.attributionReported = true;

        LogTool.d(FastJsonUtils.toJson(attribution));
        AdjustData adjustData_ = new AdjustData();
        // adid takes Constants.OAID, while ad_id takes the attribution's own adid.
        adjustData_.adid = Constants.OAID;
        adjustData_.package_name = DeviceUtil.getPackageName();
        adjustData_.tracker_token = attribution.trackerToken;
        adjustData_.tracker_name = attribution.trackerName;
        adjustData_.network = attribution.network;
        adjustData_.campaign = attribution.campaign;
        adjustData_.ad_group = attribution.adgroup;
        adjustData_.creative = attribution.creative;
        adjustData_.click_label = attribution.clickLabel;
        adjustData_.ad_id = attribution.adid;
        adjustData_.cost_type = attribution.costType;
        adjustData_.cost_amount = attribution.costAmount;
        adjustData_.cost_currency = attribution.costCurrency;
        // The record is stored before reporting, so a later init takes the stored-record path and
        // skips the listener and the poller.
        SPUtils.setAdjustData(FastJsonUtils.toJson(adjustData_));
        AdjustReporter.report(adjustData_);
    }

    /**
     * Forwards every activity's resume and pause to Adjust; the other lifecycle callbacks do
     * nothing.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
