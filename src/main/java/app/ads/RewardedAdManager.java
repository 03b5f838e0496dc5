/*
 * Loads and shows one rewarded ad at a time for a scenario id, which Constants.CONFIG_AD_IDS maps
 * to an ad unit id, and reports each outcome to AwInSDK.awAdListener. rewardedAd, loadedAdId and
 * adReady together act as a one-entry cache that reset clears. loadAd either reuses the cached ad
 * or requests a new one; when loading is done it either reports success (autoPlay true) or shows
 * the ad at once. A timeout timer is armed only for autoPlay, and onLoadSuccess and onLoadFailed
 * both cancel it. loadAd refuses to run until sdkInitialized is true.
 */
package app.ads;

import android.os.Bundle;

import app.facebook.FacebookSdkInitializer;
import app.pay.AnalyticsHolder;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Timer;
import java.util.TimerTask;

public class RewardedAdManager {
    /**
     * Reused by loadAd only while loadedAdId matches the requested unit and adReady is true.
     */
    public static RewardedAd rewardedAd;
    public static Timer timeoutTimer; //超时定时器
    public static TimerTask timeoutTask = null;
    public static boolean adReady = false;//广告是否加载成功
    public static String loadedAdId;
    public static boolean sdkInitialized = false;

    /**
     * Returns the value it stores, so it can be used inside an expression.
     */
    public static boolean setAdReady(boolean adReady) {
        RewardedAdManager.adReady = adReady;
        return adReady;
    }

    /**
     * Clears all three cache fields together, so the next loadAd always requests a fresh ad.
     */
    public static void reset() {
        rewardedAd = null;
        loadedAdId = "";
        setAdReady(false);
    }

    //展示广告
    public static void showAd() {
        // Null means no ad is loaded or it was already used and reset; in that case only a log
        // line is written.
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    LogTool.d("点击广告");
                    LogTool.d("callAdClick");
                    if (AwInSDK.awAdListener != null) {
                        AwInSDK.awAdListener.onAdClick();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    LogTool.d("广告被撤销");
                    // The closed ad is dropped, because a rewarded ad object is shown only once
                    // and the next show needs a new load.
                    RewardedAdManager.reset();
                    LogTool.d("callVideoClose");
                    if (AwInSDK.awAdListener != null) {
                        AwInSDK.awAdListener.onVideoClosed();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    LogTool.d("广告播放失败");
                    RewardedAdManager.reset();
                    // A show failure reaches the listener as loadFailed, and this also cancels any
                    // pending timeout.
                    RewardedAdManager.onLoadFailed("播放失败");
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    LogTool.d("Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    LogTool.d("onAdVideoStart");
                    LogTool.d("callVideoStart");
                    if (AwInSDK.awAdListener != null) {
                        AwInSDK.awAdListener.onVideoStart();
                    }
                }
            });
            // Needs AwInSDK.mActivity to be a live activity when it is called.
            rewardedAd.show(AwInSDK.mActivity,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            //广告回调
                            LogTool.d("onUserRewarded");
                            LogTool.w("广告上报");

                            // Each reward goes to the charge report, Adjust, Firebase and Facebook
                            // first, and only then to the listener's completion and reward-verify
                            // callbacks.
                            ChargeReporter.report();

                            AdjustManager.trackEvent(AdjustManager.rewardEvent, null);

                            if (AnalyticsHolder.firebaseAnalytics != null) {
                                Bundle params = new Bundle();
                                LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
                                // An empty uid is sent when no user info is stored.
                                params.putString("uid", userInfo != null ? userInfo.account : "");
                                AnalyticsHolder.firebaseAnalytics.logEvent("ad_impression", params);
                            }

                            final AppEventsLogger appEventsLogger = FacebookSdkInitializer.appEventsLogger;
                            if (appEventsLogger != null) {
                                appEventsLogger.logEvent("AdImpression");
                            }

                            LogTool.d("callVideoCompleted");
                            if (AwInSDK.awAdListener != null) {
                                AwInSDK.awAdListener.onVideoCompleted();
                            }
                            LogTool.d("callRewardVerify");
                            if (AwInSDK.awAdListener != null) {
                                AwInSDK.awAdListener.onRewardVerify();
                            }
                        }
                    });

        } else {
            LogTool.d("广告未加载");
        }
    }

    /**
     * 加载广告
     *
     * @param adId     场景id
     * @param autoPlay 为true时只预加载并回调加载结果,否则加载完毕后直接展示
     * @param timeout  超时时间(秒)
     */
    public static void loadAd(String adId, boolean autoPlay, int timeout) {
        // Every rejection goes through onLoadFailed, so the listener always gets a loadFailed with
        // the reason.
        if (!RewardedAdManager.sdkInitialized) {
            onLoadFailed("广告SDK未初始化成功");
            return;
        }
        if (Kits.Empty.check(adId)) {
            onLoadFailed("场景id不能为空");
            return;
        }
        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            onLoadFailed("未获取到广告id配置");
            return;
        }
        // A scenario id with no configured ad unit fails here instead of making a request.
        final String adUnitId = Constants.CONFIG_AD_IDS.get(adId);
        if (Kits.Empty.check(adUnitId)) {
            onLoadFailed("服务端未配置该广告id");
            return;
        }
        //是否超时
        if (autoPlay) {
            // The timer is armed whenever autoPlay is true, whether or not an ad object is
            // held. timeout is in seconds, so 30 gives 30000 ms.
            timeoutTimer = new Timer();
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    RewardedAdManager.onLoadFailed("Time Out");
                }
            };
            // The task runs on the Timer's own thread and reports "Time Out" unless onLoadSuccess
            // or onLoadFailed cancels it first.
            timeoutTimer.schedule(timeoutTask, timeout * 1000);
        }
        if (rewardedAd != null) {
            //该广告已经加载过并且广告是加载成功的
            if (!Kits.Empty.check(loadedAdId) && loadedAdId.equals(adUnitId) && adReady) {
                //预加载
                if (autoPlay) {
                    onLoadSuccess();
                } else { //不是预加载
                    // Reset right after show empties the cache, so the same ad is never handed out
                    // twice; the ad being shown keeps the callback set in showAd.
                    showAd();
                    reset();
                }
                return;
            }
        }

        // Any held ad that does not match the request is thrown away before the new load starts.
        reset();

        LogTool.d("准备加载广告 : " + adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adRequest.isTestDevice(AwInSDK.mActivity);
        RewardedAd.load(AwInSDK.mActivity, adUnitId, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error.
                        String error = adError.toString();
                        LogTool.d("广告失败onAdFailed: " + FastJsonUtils.toJson(adError));
                        RewardedAdManager.reset();
                        RewardedAdManager.onLoadFailed(error);
                    }

                    @Override
                    public void onAdLoaded(Object loadedAd) {
                        rewardedAd = (RewardedAd) loadedAd;
                        LogTool.d("onAdReady");
                        LogTool.d("adapter class name: " + rewardedAd.getResponseInfo().getMediationAdapterClassName());
                        // Recording the unit id lets a later loadAd for the same scenario reuse
                        // this ad instead of loading again.
                        loadedAdId = adUnitId;
                        setAdReady(true);
                        // Called on both paths, so the timeout is cancelled before the ad is shown
                        // in the non-preload case.
                        RewardedAdManager.onLoadSuccess();
                        if (!autoPlay) { //不是预加载
                            RewardedAdManager.showAd();
                            reset();
                        }
                    }
                });
    }

    /**
     * Shares its cleanup with onLoadFailed: both the Timer and the task are cancelled and set to
     * null, so no timeout can fire after an outcome has been reported.
     */
    public static void onLoadSuccess() {
        LogTool.d("callLoadSuccess");
        if (RewardedAdManager.timeoutTimer != null)
            RewardedAdManager.timeoutTimer.cancel();
        if (RewardedAdManager.timeoutTask != null)
            RewardedAdManager.timeoutTask.cancel();
        RewardedAdManager.timeoutTimer = null;
        RewardedAdManager.timeoutTask = null;
        if (AwInSDK.awAdListener != null)
            AwInSDK.awAdListener.loadSuccess();
    }

    /**
     * The timeout task itself calls this, and Timer.cancel called from inside a running task lets
     * that run finish and stops the Timer after it.
     */
    public static void onLoadFailed(String msg) {
        LogTool.d("callLoadFailed:" + msg);
        if (RewardedAdManager.timeoutTimer != null)
            RewardedAdManager.timeoutTimer.cancel();
        if (RewardedAdManager.timeoutTask != null)
            RewardedAdManager.timeoutTask.cancel();
        RewardedAdManager.timeoutTimer = null;
        RewardedAdManager.timeoutTask = null;
        if (AwInSDK.awAdListener != null)
            AwInSDK.awAdListener.loadFailed(msg);
    }
}
