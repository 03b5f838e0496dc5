/*
 * Runs rewarded-ad flows through sdkTool and RewardedAdManager on the harness's app and checks
 * what the ad listener heard, Unity's messages, server events and Adjust events. Listener calls
 * are appended to heard in order, so its last entry shows how the latest load ended.
 */
package com.weldanix.mergetd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.zalnovio.sdk.Constants;

import org.junit.Test;

import java.util.Collections;

import app.ads.RewardedAdManager;

public class AdTest extends AppHarness {

    @Test
    public void a_loaded_ad_shows_rewards_and_reaches_unity() throws Exception {
        sdkTool.Instance.loadAd();
        settle();
        // After loadAd settles an ad is ready, and showing it consumes it, so checkAdReadlly is
        // false afterwards.
        assertTrue(sdkTool.Instance.checkAdReadlly());
        sdkTool.Instance.showAd("default");
        settle();
        assertEquals(Collections.singletonList("awSdk.JavaCallShowAdSucc(succ)"), unity());
        assertFalse(sdkTool.Instance.checkAdReadlly());
        assertTrue(heard.containsAll(java.util.List.of("onVideoStart", "onVideoCompleted", "onRewardVerify", "onVideoClosed")));
        assertTrue(serverEvents().contains("app_ad_reward"));
        assertTrue(Adjust.events.stream().anyMatch(e -> e.getEventToken().equals("rewd01")));
    }

    @Test
    public void a_scene_without_a_unit_or_an_ads_sdk_not_started_fails_the_load() throws Exception {
        // A scene with no configured unit fails its load with the server's message, yet showing
        // default afterwards still succeeds.
        sdkTool.Instance.showAd("nosuchscene");
        settle();
        assertEquals("loadFailed 服务端未配置该广告id", heard.get(heard.size() - 1));
        sdkTool.Instance.showAd("default");
        settle();
        assertEquals(Collections.singletonList("awSdk.JavaCallShowAdSucc(succ)"), unity());

        // With sdkInitialized false, loadAd fails with the not-initialized message and no ad
        // becomes ready.
        RewardedAdManager.sdkInitialized = false;
        sdkTool.Instance.loadAd();
        settle();
        assertEquals("loadFailed 广告SDK未初始化成功", heard.get(heard.size() - 1));
        assertFalse(sdkTool.Instance.checkAdReadlly());
    }

    @Test
    public void a_load_times_out_when_no_answer_comes_in_time() throws Exception {
        Constants.CONFIG_AD_IDS.put("bonus", "unit-bonus");
        // heard is polled in wall time, up to 8 s, rather than through settle, until the timeout
        // message appears.
        RewardedAdManager.loadAd("bonus", true, 1);
        for (long end = System.currentTimeMillis() + 8000; !heard.contains("loadFailed Time Out") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("loadFailed Time Out", heard.get(heard.size() - 1));
        // An answer that comes after the timeout is still delivered, so once settled the last
        // entry is loadSuccess.
        settle();
        assertEquals("loadSuccess", heard.get(heard.size() - 1));
    }
}
