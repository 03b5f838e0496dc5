/*
 * Exercises the in-game SDK features against the running test server. It covers the enter-game
 * event, the roll-message bar, the float ball with its user-centre page and alias dialog, drag
 * docking of the ball, the Facebook page and share results, event and attribution reports, and
 * password-change results. Each test builds on what AppHarness provides: a session from
 * visitorLogin(), the server's recorded events, accounts and attributions, and helpers that click
 * views by resource name and read the front dialog or the last toast. Several tests write static
 * fields directly (EvriTraView switches, EvriTraManager.INSTANCE.evriTraView,
 * AwInSDK.facebookShareCallback, ShareDialog.shown) to arrange their case.
 */
package com.weldanix.mergetd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.share.widget.ShareDialog;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.callback.FacebookShareCallback;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.floatball.floatballview.EvriTraView;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ChangePasswordCallback;
import app.evritra.EvriTraManager;
import app.facebook.FacebookShareHelper;
import app.floatball.FloatBall;
import io.reactivex.Observable;

public class InGameTest extends AppHarness {

    @Test
    public void entering_the_game_records_it_and_rolls_the_configured_message() throws Exception {
        visitorLogin();
        sdkTool.Instance.enterMainGame();
        settle();
        assertTrue(serverEvents().contains("app_enter_game"));
        // The bar's text must equal the static EvriTraView.evriTra, and the next line pins that
        // static to the server's configured message. This one check alone would still pass if both
        // were empty.
        assertEquals(EvriTraView.evriTra, text("tv_roll_msg"));
        assertEquals("Welcome! Double rewards this weekend.", EvriTraView.evriTra);
    }

    @Test
    public void the_roll_bar_keeps_to_its_switches() throws Exception {
        // With rolling switched off, show(true) must not create a view at all, so evriTraView
        // stays null.
        EvriTraView.rollEnabled = false;
        EvriTraManager.INSTANCE.show(true);
        assertNull(EvriTraManager.INSTANCE.evriTraView);

        EvriTraView.rollEnabled = true;
        EvriTraManager.INSTANCE.show(true);
        // Closing sets the static rollClosed flag and hides rollLayout.
        click("tv_roll_close");
        assertTrue(EvriTraView.rollClosed);
        assertEquals(View.GONE, EvriTraManager.INSTANCE.evriTraView.rollLayout.getVisibility());
        // Clearing the in-memory flag and dropping the view makes show(true) decide again. It
        // still creates nothing, so the close is remembered beyond rollClosed.
        EvriTraView.rollClosed = false;
        EvriTraManager.INSTANCE.evriTraView = null;
        EvriTraManager.INSTANCE.show(true);
        assertNull("closed today", EvriTraManager.INSTANCE.evriTraView);
    }

    @Test
    public void the_float_ball_opens_the_user_centre_whose_alias_action_sets_the_alias() throws Exception {
        visitorLogin();
        // The account is read before the alias change so its server record can be looked up
        // afterwards.
        String account = SPUtils.getUserInfo().account;
        click("aw_float_ball");
        assertEquals("aw_dialog_user_center", front());
        WebView page = (WebView) AppStart.find("webView", 1);
        // The user-centre page comes from the test server's base URL, with the current token as
        // its only query parameter.
        assertEquals(server.baseUrl() + "usercenter?token=" + SPUtils.getToken(), shadowOf(page).getLastLoadedUrl());

        AppStart.bridge("setAlias");
        settle();
        assertEquals("aw_dialog_set_account_alias", front());
        // Submitting with the field empty is refused with the rule's toast, and the server
        // account's alias stays null.
        click("tv_alter");
        assertEquals("Alias must be 1-16 letters, digits or _", toast());
        assertNull(server.accounts.get(account).alias);

        // A valid alias updates the server record and the saved user's show_account. It also
        // reloads the user-centre WebView exactly once and returns to the user-centre dialog.
        type("et_account_alias", "Hero_1");
        click("tv_alter");
        assertEquals("Hero_1", server.accounts.get(account).alias);
        assertEquals("Hero_1", SPUtils.getUserInfo().show_account);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals("aw_dialog_user_center", front());

        // A later login must keep the alias as the shown account rather than bring back the old
        // one.
        sdkTool.Instance.callLogin();
        settle();
        assertEquals("Hero_1", SPUtils.getUserInfo().show_account);
    }

    @Test
    public void an_alias_is_one_to_sixteen_letters_digits_or_underscores() {
        // Worked cases of the 1-16 rule: "Hero_1" is 6 allowed characters, the empty string is
        // below the minimum, the space in "two words" is not allowed, and "seventeen_letters" is
        // 17 characters, one over the limit.
        assertTrue(Kits.checkAccountAlias("Hero_1"));
        assertFalse(Kits.checkAccountAlias(""));
        assertFalse(Kits.checkAccountAlias("two words"));
        assertFalse(Kits.checkAccountAlias("seventeen_letters"));
    }

    @Test
    public void a_ball_dragged_past_the_edge_docks_half_hidden_and_docks_again_after_a_tap() throws Exception {
        visitorLogin();
        FloatBall ball = FloatBallHelper.get().floatBall;
        long now = SystemClock.uptimeMillis();
        // Events go straight to onTouch. Pressing at x=200 and moving to x=-300 drags the ball
        // past the left edge, so after release and settle() it docks at leftMargin 0 with alpha
        // 0.65.
        ball.onTouch(ball.ballImage, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 800, 0));
        ball.onTouch(ball.ballImage, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -300, 700, 0));
        ball.onTouch(ball.ballImage, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, -300, 700, 0));
        settle();
        assertEquals(0, ball.layoutParams.leftMargin);
        assertEquals(0.65F, ball.ballImage.getAlpha(), 0.001);

        // A tap (down and up at one point) brings the ball to full alpha at once. The docked alpha
        // of 0.65 returns only once settle() has run the pending work.
        ball.onTouch(ball.ballImage, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 700, 0));
        ball.onTouch(ball.ballImage, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 700, 0));
        assertEquals(1F, ball.ballImage.getAlpha(), 0.001);
        settle();
        assertEquals(0.65F, ball.ballImage.getAlpha(), 0.001);
    }

    @Test
    public void the_facebook_page_opens_in_the_browser() throws Exception {
        sdkTool.Instance.callFb();
        settle();
        // callFb must start an ACTION_VIEW intent for the configured page, read here as the next
        // activity the application started.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://facebook.example/gamepage", opened.getDataString());
    }

    @Test
    public void a_platform_event_reaches_the_server_with_its_value() throws Exception {
        sdkTool.Instance.platformEventReport("level_up", "5");
        settle();
        // The last server event carries the event name, with the value under properties.value.
        assertEquals("5", server.events.get(server.events.size() - 1).getJSONObject("properties").getString("value"));
        assertEquals("level_up", server.events.get(server.events.size() - 1).getString("event"));
    }

    @Test
    public void shares_of_types_one_to_three_answer_the_callback_and_others_show_nothing() {
        List<String> answers = new ArrayList<>();
        // Each outcome appends a word, so the final list shows which outcome each share produced
        // and in what order.
        AwInSDK.facebookShareCallback = new FacebookShareCallback() {
            public void onSuccess() { answers.add("success"); }
            public void onCancel() { answers.add("cancel"); }
            public void onError(FacebookException error) { answers.add("error " + error.getMessage()); }
        };
        // ShareDialog.shown is static, so it is cleared to make the count of 3 cover this test
        // only.
        ShareDialog.shown.clear();
        // Type 1 shares a link, type 2 a bitmap and type 3 a video path. Each starts an activity
        // for result that answer() completes: RESULT_OK with "answer" gives success,
        // RESULT_CANCELED gives cancel, and RESULT_OK with "error" gives an error carrying that
        // text.
        FacebookShareHelper.share(1, "https://example.com/game", null);
        answer(Activity.RESULT_OK, new Intent().putExtra("answer", "post-1"));
        FacebookShareHelper.share(2, null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        answer(Activity.RESULT_CANCELED, new Intent());
        FacebookShareHelper.share(3, "file:///sdcard/clip.mp4", null);
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "no video"));
        // Type 4 is outside 1-3, so no dialog is recorded and no activity is started for result,
        // which the last assertion checks.
        FacebookShareHelper.share(4, "anything", null);
        assertEquals(3, ShareDialog.shown.size());
        assertEquals(List.of("success", "cancel", "error no video"), answers);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private void answer(int code, Intent result) {
        // Completes the oldest pending activity-for-result with the given code and data, and
        // consumes that entry. If nothing is pending, Robolectric returns null and this throws a
        // NullPointerException.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, code, result);
    }

    @Test
    public void the_attribution_reaches_the_server_at_start() {
        // One attribution has already reached the server from start-up. Its tracker_name is the
        // "Organic" that the Adjust stub builds.
        assertEquals(1, server.attributions.size());
        assertEquals("Organic", server.attributions.get(0).getString("tracker_name"));
    }

    @Test
    public void a_password_change_result_saves_the_user_and_tells_the_listener() {
        LoginResultBean result = new LoginResultBean();
        // Code 200 counts as success: the returned data replaces the saved user, so pwd becomes
        // "new", and the listener runs once.
        result.code = 200;
        result.data = new LoginResultBean.DataBean();
        result.data.account = result.data.show_account = "V1";
        result.data.pwd = "new";
        List<String> told = new ArrayList<>();
        Observable.just(result).subscribe(new ChangePasswordCallback(() -> told.add("changed")));
        assertEquals("new", SPUtils.getUserInfo().pwd);
        assertEquals(List.of("changed"), told);

        // Reusing the bean with code 401 is a failure. The listener is not run again, so told
        // keeps one entry, and msg appears as a toast once idle() has run the main looper.
        result.code = 401;
        result.msg = "wrong password";
        Observable.just(result).subscribe(new ChangePasswordCallback(() -> told.add("changed")));
        idle();
        assertEquals(1, told.size());
        assertEquals("wrong password", toast());
    }
}
