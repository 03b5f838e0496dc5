/*
 * Drives the login flows end to end against the test server and checks what reaches Unity. It
 * covers visitor, Google and Facebook logins, the saved-account picker with its consent and delete
 * rules, the version check with its update and retry dialogs, and logout and account switching.
 * Results are judged by the messages sent to Unity (unity()), the dialogs Robolectric records as
 * shown, toasts, and the user SPUtils has saved. Lookups by layout cast every shown dialog to
 * app.base.Dialog, so any other dialog type would make them throw.
 */
package com.weldanix.mergetd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.CheckVersionBean;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

import app.dialog.OtherLoginDialog;
import app.dialog.UpdateDialog;

public class LoginTest extends AppHarness {

    private static long count(String layout) {
        // Counts every dialog shown with this layout since the last reset, including ones already
        // dismissed, because ShadowDialog keeps all dialogs shown.
        return ShadowDialog.getShownDialogs().stream().filter(d -> ((app.base.Dialog) d).layoutName.equals(layout)).count();
    }

    private static String loginMessage() {
        // The exact Unity message for a successful login, built from the saved account. It must be
        // called after the login has saved the user.
        return "awSdk.JavaCallLoginSucc(" + SPUtils.getUserInfo().account + ")";
    }

    /** Past the login button's fast-click guard. */
    private static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @Test
    public void a_visitor_login_reaches_unity_once_and_the_next_login_asks_nothing() throws Exception {
        // With no saved user the chooser appears. The visitor button sends one login message to
        // Unity, shows the already-logged-in hint and makes the float ball visible.
        sdkTool.Instance.callLogin();
        settle();
        assertEquals("aw_dialog_other_login", front());
        click("tv_visitor");
        assertEquals(Collections.singletonList(loginMessage()), unity());
        assertEquals(1, count("aw_dialog_already_login_hint"));
        assertEquals(View.VISIBLE, AppStart.find("aw_float_ball", 1).getVisibility());

        // The second login reuses the session: Unity gets a second message and the hint shows
        // again, but the chooser count stays at 1, so nothing was asked.
        sdkTool.Instance.callLogin();
        settle();
        assertEquals(2, unity().size());
        assertEquals(1, count("aw_dialog_other_login"));
        assertEquals(2, count("aw_dialog_already_login_hint"));
    }

    @Test
    public void google_and_facebook_logins_take_the_answers_of_their_screens() throws Exception {
        sdkTool.Instance.callLogin();
        settle();
        // AppStart.answer supplies the Google screen's result. "cancel" leaves Unity untouched,
        // while an email address completes a LOGIN_GOOGLE login.
        click("tv_google");
        AppStart.answer("cancel");
        settle();
        assertTrue(unity().isEmpty());
        click("tv_google");
        AppStart.answer("player@example.com");
        settle();
        assertEquals("LOGIN_GOOGLE", SPUtils.getUserInfo().type);
        assertEquals(Collections.singletonList(loginMessage()), unity());

        // The Facebook app package is installed before tv_facebook is pressed. Its answer then
        // gives a LOGIN_FACEBOOK user and a second Unity message.
        AppStart.install("com.facebook.katana");
        new OtherLoginDialog().show(activity);
        click("tv_facebook");
        AppStart.answer("fb-player");
        settle();
        assertEquals("LOGIN_FACEBOOK", SPUtils.getUserInfo().type);
        assertEquals(2, unity().size());
    }

    @Test
    public void the_account_list_picks_and_deletes_and_a_login_needs_consent_and_a_known_account() throws Exception {
        visitorLogin();
        String visitor = SPUtils.getUserInfo().show_account;
        // After logout, an account unknown to the server is saved as the current user, so two
        // users are saved: G999 and the earlier visitor.
        activity.logOut(null);
        settle();
        LoginResultBean.DataBean stranger = new LoginResultBean.DataBean();
        stranger.account = stranger.show_account = "G999";
        stranger.type = "LOGIN_GOOGLE";
        stranger.pwd = "guess";
        SPUtils.saveUserInfo(stranger);

        sdkTool.Instance.callLogin();
        settle();
        // The fast-login dialog shows the current saved account. rl_tag opens the list, where item
        // 2 is the visitor, and picking it fills tv_account and hides the list again.
        assertEquals("aw_dialog_account_fast_login", front());
        assertEquals("G999", text("tv_account"));
        click("rl_tag");
        assertEquals(2, ((RecyclerView) AppStart.find("recyclerView", 1)).getAdapter().getItemCount());
        click("ll_account_item", 2);
        assertEquals(visitor, text("tv_account"));
        assertEquals(View.GONE, AppStart.front().findViewById(id("nested_scroll_view")).getVisibility());

        // Without the consent box ticked, login is refused with a toast and Unity still has only
        // the first message. iv_select ticks the box.
        click("tv_login");
        assertEquals("Please read and agree to the User Agreement and the Privacy Policy", toast());
        assertEquals(1, unity().size());
        click("iv_select");

        click("rl_tag");
        // Item 1 is G999, which the server rejects, so nothing reaches Unity. The toast's case is
        // ignored here. later() moves the clock past the fast-click guard so the click is not
        // dropped.
        click("ll_account_item", 1);
        later();
        click("tv_login");
        assertEquals("account does not exist", toast().toLowerCase());
        assertEquals(1, unity().size());

        click("rl_tag");
        // Deleting item 1 leaves one saved user. A login attempted straight after still gets the
        // exact "Account does not exist" toast.
        click("tv_delete", 1);
        assertEquals(1, SPUtils.getUserInfoList().size());
        later();
        click("tv_login");
        assertEquals("Account does not exist", toast());

        // The service agreement loads Constants.AGREEMENT_URL. After tv_agree, picking the
        // remaining item and logging in sends the second Unity message.
        click("tv_service_agreement");
        assertEquals("aw_dialog_agreement", front());
        assertEquals(Constants.AGREEMENT_URL, shadowOf((WebView) AppStart.find("webView", 1)).getLastLoadedUrl());
        click("tv_agree");
        click("rl_tag");
        click("ll_account_item", 1);
        later();
        click("tv_login");
        assertEquals(2, unity().size());
    }

    @Test
    public void a_new_version_shows_the_update_dialog_and_the_login_goes_on_when_it_closes() throws Exception {
        // An offered version of 2.0 makes the check show the update dialog, titled with v2.0, and
        // the login message is held back while it is open.
        server.offeredVersion = "2.0";
        visitorLogin();
        assertEquals("aw_dialog_version_update", front());
        assertTrue(text("tv_title").endsWith("v2.0"));
        assertTrue(unity().isEmpty());

        // tv_update opens the server's download address. The help dialog's copy button puts text
        // starting "Account: <account>" plus a newline on the clipboard. The consult button opens
        // the service dialog, which iv_back leaves.
        click("tv_update");
        assertEquals(server.baseUrl() + "download",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        click("iv_hint_msg");
        assertEquals("aw_dialog_show_hint_msg", front());
        click("tv_copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Account: " + SPUtils.getUserInfo().account + "\n"));
        click("iv_close");
        click("tv_start_consult");
        assertEquals("aw_dialog_service", front());
        click("iv_back");

        // Cancelling the update releases the held login message and reports app_update_cancel.
        click("tv_cancel");
        assertEquals(Collections.singletonList(loginMessage()), unity());
        assertTrue(serverEvents().contains("app_update_cancel"));
    }

    @Test
    public void the_update_dialog_keeps_to_its_notice_rule() {
        // With notice_mode 1, a last-shown time one hour ago is too early and no dialog is
        // created. Two days ago is due: the dialog shows and a time of at least now is stored.
        CheckVersionBean.DataBean data = new CheckVersionBean.DataBean();
        data.update_url = server.baseUrl() + "download";
        data.version_name = "2.0";
        data.notice_mode = 1;
        int now = (int) (System.currentTimeMillis() / 1000);
        SPUtils.resetShowVersionDialogTime(now - 3600);
        UpdateDialog early = new UpdateDialog();
        early.showUpdateDialog(data);
        assertNull(early.dialog);

        SPUtils.resetShowVersionDialogTime(now - 2 * 86400);
        UpdateDialog due = new UpdateDialog();
        due.showUpdateDialog(data);
        assertTrue(due.dialog.isShowing());
        assertTrue(SPUtils.getLastShowVersionDialogTime() >= now);

        // An empty update_url gives no dialog.
        data.update_url = "";
        UpdateDialog noAddress = new UpdateDialog();
        noAddress.showUpdateDialog(data);
        assertNull(noAddress.dialog);
    }

    @Test
    public void a_failed_version_check_is_retried_or_cancelled_and_the_login_goes_on() throws Exception {
        // While the version check fails, each retry keeps the retry dialog in front and the login
        // held. Once the check succeeds, the dialog closes and the one login message is sent.
        server.versionFails = true;
        visitorLogin();
        assertEquals("aw_dialog_regain_version_check", front());
        click("tv_regain");
        assertEquals("aw_dialog_regain_version_check", front());
        assertTrue(unity().isEmpty());
        server.versionFails = false;
        click("tv_regain");
        assertNull(front());
        assertEquals(1, unity().size());

        server.versionFails = true;
        // The static checking flag is cleared before the next login, which then shows the retry
        // dialog again. Cancelling it still lets the login through.
        UpdateDialog.checking = false;
        sdkTool.Instance.callLogin();
        settle();
        assertEquals("aw_dialog_regain_version_check", front());
        click("tv_cancel");
        assertEquals(2, unity().size());
    }

    @Test
    public void logout_ends_the_session_and_a_switch_starts_the_login_again() throws Exception {
        visitorLogin();
        // Logout tells the listener onLogout 0, sets the token to an empty string, ends the server
        // session and hides the float ball.
        activity.logOut(null);
        settle();
        assertTrue(heard.contains("onLogout 0"));
        assertEquals("", SPUtils.getToken());
        assertTrue(server.sessions.isEmpty());
        assertEquals(View.GONE, activity.findViewById(id("aw_float_ball")).getVisibility());

        sdkTool.Instance.callLogin();
        settle();
        // The next login goes through the fast-login dialog once consent is ticked.
        click("iv_select");
        click("tv_login");
        assertEquals(2, unity().size());

        click("aw_float_ball");
        // switchAccount from the user centre opens the switch dialog, where five taps on the logo
        // flip LogTool.isDebug. Confirming reports onLogout 1 and returns to fast login while
        // keeping the saved user.
        AppStart.bridge("switchAccount");
        settle();
        boolean debug = LogTool.isDebug;
        for (int i = 0; i < 5; i++) click("switch_iv_logo");
        assertFalse(debug == LogTool.isDebug);
        click("tv_confirm");
        assertTrue(heard.contains("onLogout 1"));
        assertEquals("aw_dialog_account_fast_login", front());
        assertNotNull(SPUtils.getUserInfo());
    }
}
