/*
 * Base for the app tests. Before each test it resets the SDK's static state, starts a fresh
 * SdkServer and launches MyGameActivity; after each it stops the server. start wraps the SDK's
 * login, pay and ad listeners in recording proxies while holding the server's lock. The helpers
 * reuse AppStart's static find, click, front and settle and read Unity messages, toasts and server
 * events.
 */
package com.weldanix.mergetd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.ProgressDialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.AdjustManager;
import app.ads.RewardedAdManager;
import app.api.SdkRequest;
import app.dialog.LoginFlow;
import app.dialog.UpdateDialog;
import app.evritra.EvriTraManager;
import app.facebook.FacebookLoginHelper;
import app.pay.BillingHelper;
import app.pay.GoogleLoginHelper;
import sdkserver.SdkServer;

/**
 * Starts the app as the manifest does, with a fresh server stand-in, and records what the game's
 * listeners hear. The SDK keeps its state in statics, which outlive a test: they are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Static so the static helpers can reach it; it is replaced in every launch.
     */
    static SdkServer server;
    MyGameActivity activity;
    /** What the game's login, pay and ad listeners heard: "method arg, arg". */
    final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void launch() throws Exception {
        // All resets happen before server.start and start, which run SDK code that reads these
        // statics.
        UpdateDialog.checking = false;
        AdjustManager.initialized = false;
        AdjustManager.attributionReported = false;
        FacebookLoginHelper.callbackRegistered = false;
        GoogleLoginHelper.initialized = false;
        BillingHelper.billingClient = null;
        BillingClient.reset();
        RewardedAdManager.reset();
        RewardedAdManager.sdkInitialized = false;
        EvriTraManager.INSTANCE.evriTraView = null;
        LoginFlow.pending = null;
        ReflectionHelpers.setStaticField(SdkRequest.class, "sendingEvents", false);
        // Private fields are set by reflection; Long.MIN_VALUE / 2 lies far in the past, so any
        // interval measured from it is huge, and halving keeps now minus it from overflowing a
        // long.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setField(ProgressDialogUtil.getInstance(), "dialog", null);
        UnityPlayer.messages.clear();
        Adjust.events.clear();
        server = new SdkServer();
        server.start();
        start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Creates MyGameActivity as the launcher does and lets the start finish. The server answers
     * nothing until the game's listeners are wrapped to be recorded.
     */
    void start() throws Exception {
        synchronized (ReflectionHelpers.<Object>getField(server, "lock")) {
            activity = Robolectric.buildActivity(MyGameActivity.class).setup().get();
            // AppStart's static helpers read AppStart.activity, so it is pointed at this test's
            // activity.
            AppStart.activity = activity;
            AwInSDK.loginListener = record(AwInSDK.loginListener);
            AwInSDK.payListener = record(AwInSDK.payListener);
            AwInSDK.awAdListener = record(AwInSDK.awAdListener);
        }
        settle();
    }

    @SuppressWarnings("unchecked")
    private <T> T record(T listener) {
        // Only the first interface of the listener's class is proxied, so the field it is stored
        // back into must have that interface as its type or the cast fails.
        Class<?> type = listener.getClass().getInterfaces()[0];
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // A method m called with "a" and 3 records "m a, 3"; a call with no arguments records
            // the bare name.
            heard.add(method.getName() + (args == null ? "" : " " + String.join(", ", Arrays.stream(args).map(String::valueOf).toArray(String[]::new))));
            // The call then goes on to the real listener, so the game behaves as it would without
            // recording.
            return method.invoke(listener, args);
        });
    }

    /**
     * Same 8 s budget as AppStart's reports.
     */
    static void settle() throws InterruptedException {
        AppStart.settle(8000);
    }

    /**
     * Runs only what is due on the main looper now, without moving its clock or waiting on network
     * threads.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(String id) throws Exception {
        click(id, 1);
    }

    /**
     * Each click is settled, so a test sees the click's whole outcome.
     */
    void click(String id, int n) throws Exception {
        AppStart.click(AppStart.find(id, n));
        settle();
    }

    /**
     * Sets the text without settling: text watchers run at once, but posted work waits for the
     * next settle.
     */
    void type(String id, String text) {
        ((TextView) AppStart.find(id, 1)).setText(text);
    }

    /**
     * 0 when the name has no such id.
     */
    int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    String text(String id) {
        return ((TextView) AppStart.find(id, 1)).getText().toString();
    }

    /** The layout of the dialog in front, or null. */
    static String front() {
        // Takes the front dialog to be an app.base.Dialog, which carries layoutName.
        Dialog dialog = AppStart.front();
        return dialog == null ? null : ((app.base.Dialog) dialog).layoutName;
    }

    static String toast() {
        // Only the latest toast's text.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Unity's messages: "object.method(text)". */
    static List<String> unity() {
        List<String> messages = new ArrayList<>();
        // Each message is an array of object, method and text.
        for (String[] m : UnityPlayer.messages) messages.add(m[0] + "." + m[1] + "(" + m[2] + ")");
        return messages;
    }

    List<String> serverEvents() {
        List<String> names = new ArrayList<>();
        // Collects the event field of every request the server has recorded.
        server.events.forEach(e -> names.add(e.getString("event")));
        return names;
    }

    /** Logs in as a visitor through the other-login dialog. */
    void visitorLogin() throws Exception {
        // callLogin is settled before the tap so that its dialog with tv_visitor is showing; click
        // settles again afterwards.
        sdkTool.Instance.callLogin();
        settle();
        click("tv_visitor");
    }
}
