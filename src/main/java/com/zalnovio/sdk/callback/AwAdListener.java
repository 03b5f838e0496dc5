/*
 * Callbacks a game implements to follow a rewarded ad from init and loading through playback,
 * clicks and reward.
 */
package com.zalnovio.sdk.callback;

public interface AwAdListener {
    void loadSuccess();

    void loadFailed(String errorCode);

    void initSuccess();

    void initFailed(String errorCode);

    void onVideoStart();

    void onVideoCompleted();

    void onVideoClosed();

    void onAdClick();

    void onRewardVerify();
}
