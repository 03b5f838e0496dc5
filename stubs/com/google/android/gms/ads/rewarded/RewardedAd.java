// Stand-in for Google Mobile Ads' rewarded ad (com.google.android.gms.ads.rewarded.RewardedAd).
// load answers on the main looper: loaded for a non-empty unit id, failed for an empty one.
// show plays the ad at once: showed, impression, reward, dismissed (on the main looper).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (adUnitId == null || adUnitId.isEmpty()) {
            // Only a null or empty id fails here; the SDK may also fail for network errors or no
            // fill.
            main.post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id")));
        } else {
            RewardedAd ad = new RewardedAd();
            main.post(() -> loadCallback.onAdLoaded(ad));
        }
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(RewardedAd.class.getName());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
                cb.onAdImpression();
            }
            // Always granted, before dismissal; the SDK rewards only a watched ad.
            rewardListener.onUserEarnedReward(new RewardItem());
            if (cb != null) {
                cb.onAdDismissedFullScreenContent();
            }
        });
    }
}
