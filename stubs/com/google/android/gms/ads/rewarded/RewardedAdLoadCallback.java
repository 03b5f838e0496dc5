// Stand-in for Google Mobile Ads' rewarded load callback (com.google.android.gms.ads.rewarded.RewardedAdLoadCallback).
// onAdLoaded takes an Object (the RewardedAd), as its caller overrides it.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(Object rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
