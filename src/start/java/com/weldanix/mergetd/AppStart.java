/*
 * Drives the app under Robolectric from standard input, one command per line. run starts the local
 * SdkServer unless the server property is off and builds MyGameActivity. For each line it then
 * idles the main looper a second, dispatches the command and calls settleAndReport, which runs the
 * looper and the network threads until quiet and prints what changed. report keeps counters of the
 * toasts and dialogs already printed, the map of open dialogs and the last screen text, so each
 * report shows only what is new. AppHarness reuses the static click, find, front and settle
 * helpers and sets the static activity they read.
 */
package com.weldanix.mergetd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnovio.sdk.util.AppExecutors;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import sdkserver.SdkServer;

/**
 * The start: the app as a phone runs it, under Robolectric, with the SDK server's stand-in on
 * loopback. Each line of standard input is Unity's call, the player's finger or a setting of the
 * server; after each, what came of it is printed: Unity's messages ([unity]), the server's requests
 * ([server]), toasts, dialogs shown and activities started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final SdkServer server = new SdkServer();
    static MyGameActivity activity;
    /**
     * Index into the shown-toast list up to which report has printed; that list only grows, so the
     * next report starts here (dialogsSeen does the same for dialogs).
     */
    private int toastsSeen;
    private int dialogsSeen;
    /**
     * Last printed game-screen list, kept as its toString; it starts at "[]" so an empty first
     * screen prints nothing.
     */
    private String screenSeen = "[]";
    /** The dialogs open after the last line, with their texts as last printed. */
    private final Map<Dialog, String> open = new LinkedHashMap<>();

    public static void main(String[] args) {
        // Makes Robolectric instrument the Android jars itself instead of using its
        // preinstrumented ones; it must be set before runClasses creates the runner.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        List<Failure> failures = JUnitCore.runClasses(AppStart.class).getFailures();
        failures.forEach(f -> System.out.println(f.getTrace()));
        // Exit status 1 whenever any failure was printed, so a calling script can tell a failed
        // run.
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // With -Dserver=off the server stays down from the start; the "server start" command can
        // bring it up later.
        if (!"off".equals(System.getProperty("server"))) server.start();
        // setup() drives the activity through create, start, resume and visible, so the game is on
        // screen before the first report.
        activity = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        settleAndReport();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped with no idling and no report.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // About a second passes between a player's lines, as between taps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                // The first word is the command and the trimmed rest is its argument, or empty
                // when the line has no space; "type et_name bob smith" gives name "type" and rest
                // "et_name bob smith".
                command(line.split(" ", 2)[0], line.contains(" ") ? line.split(" ", 2)[1].trim() : "");
            } catch (Exception e) {
                // A failing command prints its exception and the loop goes on, so the report below
                // still runs.
                System.out.println("  error: " + e);
            }
            settleAndReport();
        }
        server.stop();
    }

    /**
     * rest is passed whole to callPay, showAd, answer and install, while words, split on runs of
     * spaces, serves commands that take an id and a number or two values; an empty rest gives
     * words [""].
     */
    private void command(String name, String rest) throws Exception {
        sdkTool tool = sdkTool.Instance;
        String[] words = rest.split(" +");
        switch (name) {
            case "callLogin": tool.callLogin(); break;
            case "enterMainGame": tool.enterMainGame(); break;
            case "callPay": tool.callPay(rest); break;
            case "callFb": tool.callFb(); break;
            case "loadAd": tool.loadAd(); break;
            case "checkAdReadlly": System.out.println("  checkAdReadlly: " + tool.checkAdReadlly()); break;
            case "showAd": tool.showAd(rest); break;
            case "platformEventReport": tool.platformEventReport(words[0], words.length > 1 ? words[1] : ""); break;
            case "logOut": activity.logOut(null); break;
            // "click id n" picks the n-th visible view with that id, counting from 1; without n it
            // picks the first.
            case "click": click(find(words[0], words.length > 1 ? Integer.parseInt(words[1]) : 1)); break;
            // The text is rest after the id, so "type et_name a b" sets "a b".
            case "type": ((TextView) find(words[0], 1)).setText(rest.substring(words[0].length()).trim()); break;
            case "back": back(); break;
            case "answer": answer(rest); break;
            case "install": install(rest); break;
            case "js": bridge(words[0]); break;
            case "server": server(words); break;
            default: System.out.println("  unknown: " + name);
        }
    }

    /**
     * A finger's tap: it reaches the nearest view, from this one up, that has a click or touch
     * listener; a click listener is called, a touch listener gets the touch down and up.
     */
    static void click(View view) {
        // Walks up through parents as long as the parent is a View; the first view with a click
        // listener takes the tap and the method returns.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // A touch listener stops the walk at that view, which then receives the touch pair
            // below.
            if (shadowOf(v).getOnTouchListener() != null) {
                view = v;
                break;
            }
        }
        // When no view on the way up has either listener, view is unchanged and the original view
        // still gets the touch pair. Down and up share one timestamp and use the view's left and
        // top as position.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getLeft(), view.getTop(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getLeft(), view.getTop(), 0));
    }

    /**
     * Both key events are sent because a dialog acts on back only on key up after it has seen the
     * down; with no dialog in front, the activity's onBackPressed runs instead.
     */
    private void back() {
        Dialog dialog = front();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            activity.onBackPressed();
        }
    }

    /** The player's answer to a screen started for a result ("cancel" backs out of it, with no answer). */
    static void answer(String text) {
        // Takes the oldest activity started for a result that has not been answered yet; each call
        // consumes one.
        ShadowActivity.IntentForResult waiting = shadowOf(activity).getNextStartedActivityForResult();
        if (waiting == null) {
            System.out.println("  nothing waits for an answer");
            return;
        }
        if (text.equals("cancel")) {
            shadowOf(activity).receiveResult(waiting.intent, Activity.RESULT_CANCELED, new Intent());
        } else {
            // The same text goes under both the account and answer extras, with RESULT_OK.
            shadowOf(activity).receiveResult(waiting.intent, Activity.RESULT_OK,
                    new Intent().putExtra("account", text).putExtra("answer", text));
        }
    }

    /** Puts an app (by package name) on the phone. */
    static void install(String packageName) {
        // Only packageName is filled in on the PackageInfo.
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    /** Calls the page's bridge by name, as a tap on the page would. */
    static void bridge(String method) throws Exception {
        // Finds the object registered under awsdk on the first visible webView and calls its
        // public no-argument method by reflection; a name that does not exist or needs arguments
        // throws, and run prints that throw as an error.
        WebView webView = (WebView) find("webView", 1);
        Object bridge = shadowOf(webView).getJavascriptInterface("awsdk");
        bridge.getClass().getMethod(method).invoke(bridge);
    }

    private void server(String[] words) {
        switch (words[0]) {
            case "stop": server.stop(); break;
            case "start": server.start(); break;
            case "version":
                // "version none" sets offeredVersion to null; any other word is taken as the
                // version name.
                server.offeredVersion = words[1].equals("none") ? null : words[1];
                break;
            // Any word but "on" turns the failures off.
            case "version-fails": server.versionFails = words[1].equals("on"); break;
            default: System.out.println("  server settings: stop, start, version <name|none>, version-fails <on|off>");
        }
    }

    /** The topmost showing dialog. */
    static Dialog front() {
        // getShownDialogs keeps dismissed dialogs too, so the list is scanned from the most
        // recently shown back, skipping those no longer showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** The n-th view with that id, in the dialog in front, else over the game. */
    static View find(String idName, int n) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        Dialog dialog = front();
        // The front dialog is searched first and the game window only when the dialog has no
        // match, so a dialog's view wins over a game view with the same id.
        if (dialog != null) collect(dialog.getWindow().getDecorView(), id, found);
        if (found.isEmpty()) collect(activity.getWindow().getDecorView(), id, found);
        // n is 1-based: find("btn", 2) with one match throws "no view btn 2".
        if (found.size() < n) throw new IllegalArgumentException("no view " + idName + (n > 1 ? " " + n : ""));
        return found.get(n - 1);
    }

    /**
     * Depth-first, parent before children and in child order, so the n-th match follows layout
     * order; an invisible view is not matched, but its children are still searched.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, found);
        }
    }

    private void settleAndReport() throws InterruptedException {
        // 8000 ms is the most main-looper time that settle may move the clock forward.
        settle(8000);
        report();
    }

    /** Lets the main looper, its timers (up to budget ms ahead) and the request threads finish. */
    static void settle(long budget) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor io = AppExecutors.getInstance().networkIO();
        long advanced = 0;
        int quiet = 0;
        // Ends after four quiet rounds in a row or 2000 rounds in all; any work found resets
        // quiet.
        for (int round = 0; round < 2000 && quiet < 4; round++) {
            looper.idle();
            // While a network task runs or waits, real threads get 20 ms of wall time and the
            // looper clock stays put, so looper timers do not run ahead of a request in progress.
            if (io.getActiveCount() > 0 || !io.getQueue().isEmpty()) {
                quiet = 0;
                Thread.sleep(20);
                continue;
            }
            Duration next = looper.getNextScheduledTaskTime();
            long wait = next.toMillis() - SystemClock.uptimeMillis();
            // Nothing scheduled (a zero time), a task more than 6 s away, or a spent budget counts
            // as a quiet round. A five-second countdown is therefore run through, while a longer
            // delay is left pending.
            if (next.isZero() || wait > 6000 || advanced >= budget) {
                quiet++;
                Thread.sleep(30);
            } else {
                quiet = 0;
                // Advances between 1 and 100 ms at a time, so tasks posted by earlier ones run in
                // order; a task 250 ms ahead takes steps of 100, 100 and 50, and an overdue one a
                // step of 1.
                long step = Math.max(1, Math.min(wait, 100));
                looper.idleFor(Duration.ofMillis(step));
                advanced += step;
            }
        }
    }

    private void report() {
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Prints only the toasts after toastsSeen, reading each toast's text from its shadow's
        // text field by reflection.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        // Iterates over a copy of the keys so dialogs can be removed from open meanwhile; each
        // dialog printed as open is reported closed once, at the first report after it stops
        // showing.
        for (Dialog dialog : new ArrayList<>(open.keySet())) {
            if (dialog.isShowing()) continue;
            System.out.println("  closed: " + name(dialog));
            open.remove(dialog);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // A dialog shown and already dismissed between two reports is printed with "(closed)" and
        // never enters open.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            String texts = texts(dialog);
            System.out.println("  dialog: " + name(dialog) + (dialog.isShowing() ? "" : " (closed)") + " " + texts);
            if (dialog.isShowing()) open.put(dialog, texts);
        }
        // The dialog in front again, when its texts changed since they were printed.
        Dialog front = front();
        String frontTexts = front == null ? null : texts(front);
        // open.put returns the texts stored before, so the comparison and the update happen in one
        // step; only a front dialog already in open is printed again.
        if (front != null && open.containsKey(front) && !frontTexts.equals(open.put(front, frontTexts))) {
            System.out.println("  dialog: " + name(front) + " " + frontTexts);
        }
        List<String> screen = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), screen, true);
        // The screen list includes the id names of textless leaf views, so a view like the float
        // ball appearing or hiding changes the printed line.
        if (!screen.toString().equals(screenSeen)) System.out.println("  game screen: " + screen);
        screenSeen = screen.toString();
        // Drains the started activities, so each intent prints once, followed by its extras when
        // it has any.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  activity: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        }
    }

    private String texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), texts, false);
        return texts.toString();
    }

    /**
     * An app.base.Dialog is named by its layoutName; any other dialog by its class name.
     */
    private static String name(Dialog dialog) {
        return dialog instanceof app.base.Dialog ? ((app.base.Dialog) dialog).layoutName : dialog.getClass().getName();
    }

    /** The visible texts; on the game screen also the views with an id that show no text (the float ball). */
    private void texts(View view, List<String> texts, boolean named) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // A TextView with text adds just its text. On the game screen only, a leaf with a positive
        // id and no text adds its id name, so an ImageView with id ball gives "(ball)".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        else if (named && !(view instanceof ViewGroup) && view.getId() > 0) texts.add("(" + view.getResources().getResourceEntryName(view.getId()) + ")");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), texts, named);
        }
    }
}
