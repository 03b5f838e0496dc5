/*
 * Checks start-up against the test server: the config is applied, each third-party part is
 * initialized, the splash appears and the listener hears initSuccess. A config failure offers a
 * retry dialog, and the splash counts down, opens its target and can be skipped. The first two
 * tests rely on the start AppHarness has already run, while the splash test builds a fresh
 * activity.
 */
package com.weldanix.mergetd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.SplashTimingUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ads.RewardedAdManager;
import app.facebook.FacebookSdkInitializer;
import app.pay.AnalyticsHolder;
import app.pay.BillingHelper;

public class StartTest extends AppHarness {

    private static boolean shown(String layout) {
        // True if a dialog with this layout was shown at any time since the last reset, even if it
        // has since closed.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> ((app.base.Dialog) d).layoutName.equals(layout));
    }

    @Test
    public void start_applies_the_config_and_starts_each_part() {
        assertEquals("unit-default", Constants.CONFIG_AD_IDS.get("default"));
        assertEquals("aw_logo", Constants.LOGO_RES);
        assertNotNull(Adjust.getAttribution());
        assertNotNull(FacebookSdkInitializer.appEventsLogger);
        assertTrue(RewardedAdManager.sdkInitialized);
        assertNotNull(AnalyticsHolder.firebaseAnalytics);
        assertTrue(BillingHelper.billingClient.isReady());
        assertTrue(shown("aw_dialog_splash"));
        assertNull(front());
        assertTrue(heard.contains("initSuccess"));
    }

    @Test
    public void a_failed_config_shows_regain_dialog_whose_button_succeeds_once_the_server_is_back() throws Exception {
        // With the server stopped and the listener log cleared, a fresh start cannot load the
        // config and shows the retry dialog. Retrying while the server is down keeps the dialog
        // and toasts the error.
        server.stop();
        heard.clear();
        start();
        assertEquals("aw_dialog_regain_sdk_config", front());

        click("tv_regain");
        assertEquals("aw_dialog_regain_sdk_config", front());
        assertEquals("Could not load the configuration", toast());
        assertFalse(heard.contains("initSuccess"));

        server.start();
        click("tv_regain");
        assertTrue(heard.contains("initSuccess"));
        assertNull(front());
    }

    @Test
    public void splash_counts_down_its_picture_opens_its_target_and_skip_closes_it() throws Exception {
        // Resetting the shown dialogs and building a new activity lets the splash be seen from its
        // start. Its count reads 5, then 3 after 2 seconds of looper time.
        ShadowDialog.reset();
        activity = org.robolectric.Robolectric.buildActivity(MyGameActivity.class).setup().get();
        AppStart.activity = activity;
        AppStart.settle(0);
        assertEquals("aw_dialog_splash", front());
        assertEquals("Skip 5", text("tv_skip"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Skip 3", text("tv_skip"));

        // Tapping the picture opens the server's promo address. Skip dismisses the splash and
        // clears SplashTimingUtil.mDialog.
        AppStart.click(AppStart.find("iv_splash", 1));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "promo", opened.getDataString());

        Dialog splash = AppStart.front();
        AppStart.click(AppStart.find("tv_skip", 1));
        assertFalse(splash.isShowing());
        assertNull(SplashTimingUtil.mDialog);
    }
}
