// Stand-in for Google Mobile Ads' reward (com.google.android.gms.ads.rewarded.RewardItem).
package com.google.android.gms.ads.rewarded;

/**
 * No amount or type, unlike the SDK's RewardItem.
 */
public class RewardItem {
}
