/*
 * Persistent store in the private SharedPreferences file aw_sdk. It holds string settings, the
 * current user and the account list as JSON, and an event queue as a JSON array. Events are
 * appended and then sent through SdkRequest, and removeEventData drops them from the front by
 * count, so events added during a send survive. Queue and account-list updates are synchronized on
 * the class, so each read-modify-write completes as one step. Every call goes through
 * AwInSDK.mApplication, so initApplication must run first.
 */
package com.zalnovio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.api.SdkRequest;

/** The SDK's stored values: settings, the user records and the queue of events for the server. */
public class SPUtils {
    /**
     * The current user, stored as one JSON object.
     */
    private static final String USER = "aw_user";
    /**
     * Every account that has logged in, newest first, as a JSON array.
     */
    private static final String USERS = "aw_users";
    /**
     * Events not yet sent, oldest first.
     */
    private static final String EVENTS = "aw_events";

    private static SharedPreferences sp() {
        return AwInSDK.mApplication.getSharedPreferences("aw_sdk", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // apply writes to disk later but updates memory at once, so a following getValue sees the
        // new value.
        sp().edit().putString(key, value).apply();
    }

    /** The stored text, or "". */
    public static String getValue(String key) {
        return sp().getString(key, "");
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static void saveEventData(String event) {
        // A name-only event; properties stays empty.
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = event;
        saveEventData(bean);
    }

    /** Queues the event, and has the queue sent. */
    public static synchronized void saveEventData(EventData.EventsBean event) {
        // Reads, appends and writes the whole list under the lock, so concurrent callers do not
        // lose each other's events.
        List<EventData.EventsBean> events = getEventData();
        events.add(event);
        save(EVENTS, FastJsonUtils.toJson(events));
        // Every queued event posts a send to the main looper.
        MainLooper.getInstance().post(SdkRequest::sendEvents);
    }

    public static synchronized List<EventData.EventsBean> getEventData() {
        return list(EVENTS, EventData.EventsBean.class);
    }

    /** Drops the first count events: those sent. */
    public static synchronized void removeEventData(int count) {
        List<EventData.EventsBean> events = getEventData();
        // With 5 events, a count of 3 keeps the last 2; a count of 7 is capped at 5 and leaves an
        // empty list.
        save(EVENTS, FastJsonUtils.toJson(events.subList(Math.min(count, events.size()), events.size())));
    }

    /** The current user, and first in the list. */
    public static synchronized void saveUserInfo(LoginResultBean.DataBean user) {
        save(USER, FastJsonUtils.toJson(user));
        ArrayList<LoginResultBean.DataBean> users = getUserInfoList();
        Iterator<LoginResultBean.DataBean> iterator = users.iterator();
        while (iterator.hasNext()) {
            // Drops any older record for the same account, so saving B into [A, B] gives [B, A].
            if (iterator.next().account.equals(user.account)) iterator.remove();
        }
        users.add(0, user);
        save(USERS, FastJsonUtils.toJson(users));
    }

    public static LoginResultBean.DataBean getUserInfo() {
        String user = getValue(USER);
        // Parsed anew on each call, so changes to the returned object are kept only if it is saved
        // again.
        return Kits.Empty.check(user) ? null : FastJsonUtils.toObj(user, LoginResultBean.DataBean.class);
    }

    /** The stored user shown under that name. */
    public static LoginResultBean.DataBean getUserInfo(String showAccount) {
        for (LoginResultBean.DataBean user : getUserInfoList()) {
            // The list is newest first, so the most recent match wins.
            if (user.show_account != null && user.show_account.equals(showAccount)) return user;
        }
        return null;
    }

    public static LoginResultBean.DataBean getFirstUserInfo() {
        ArrayList<LoginResultBean.DataBean> users = getUserInfoList();
        // The most recently saved account, or null when there is none.
        return users.isEmpty() ? null : users.get(0);
    }

    public static ArrayList<LoginResultBean.DataBean> getUserInfoList() {
        return list(USERS, LoginResultBean.DataBean.class);
    }

    /** Removes the account's record, and the current user when it is that account. */
    public static synchronized void deleteUserInfo(String account) {
        ArrayList<LoginResultBean.DataBean> users = getUserInfoList();
        Iterator<LoginResultBean.DataBean> iterator = users.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().account.equals(account)) iterator.remove();
        }
        save(USERS, FastJsonUtils.toJson(users));
        LoginResultBean.DataBean current = getUserInfo();
        // Clearing the current user too keeps startLogin from logging this account in again.
        if (current != null && current.account.equals(account)) remove(USER);
    }

    /** The current session's token, or "". */
    public static String getToken() {
        LoginResultBean.DataBean user = getUserInfo();
        return user == null || user.token == null ? "" : user.token;
    }

    public static String getAdjustData() {
        return getValue("aw_adjust_data");
    }

    public static void setAdjustData(String data) {
        save("aw_adjust_data", data);
    }

    public static boolean isNeedFirstChargeOk() {
        // Any stored non-empty value means done; nothing stored means still needed.
        return Kits.Empty.check(getValue("aw_first_charge_done"));
    }

    public static void setNoFirstChargeOk() {
        save("aw_first_charge_done", "1");
    }

    /** Seconds; 0 when never shown. */
    public static int getLastShowVersionDialogTime() {
        return sp().getInt("aw_version_dialog_time", 0);
    }

    public static void resetShowVersionDialogTime(int seconds) {
        sp().edit().putInt("aw_version_dialog_time", seconds).apply();
    }

    /** True on the day the player closed the roll bar. */
    public static boolean notShowEvriTra() {
        // Compares day numbers from today(), so the hide lasts until the next UTC midnight, not
        // local midnight.
        return getValue("aw_evritra_closed_day").equals(today());
    }

    public static void setEvriTraClosedToday() {
        save("aw_evritra_closed_day", today());
    }

    public static void setDeepAttr(String attr) {
        save("aw_deep_attr", attr);
    }

    private static String today() {
        // Whole days since the epoch in UTC; one day is 86400000 ms, so 90000000 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 86400000L);
    }

    private static <T> ArrayList<T> list(String key, Class<T> type) {
        String value = getValue(key);
        // Copied into a new ArrayList so callers may add and remove items; an empty stored value
        // gives an empty list, never null.
        return Kits.Empty.check(value) ? new ArrayList<>() : new ArrayList<>(FastJsonUtils.toList(value, type));
    }
}
