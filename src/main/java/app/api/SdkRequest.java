/*
 * Holds the server calls shared by several flows: version check, logout, order creation and event
 * upload. Each builds a parameter map with the saved token, runs the call on the io scheduler and
 * handles the answer on the main looper through a ReportCallback. Because of that, dialogs and the
 * sendingEvents flag are only touched from the main thread. The version check continues into the
 * update dialog or LoginFlow.next, and order creation continues into BillingHelper.
 */
package app.api;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.CheckVersionBean;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.OrderResultBean;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ReportCallback;
import app.callback.ReportResult;
import app.dialog.LoginFlow;
import app.dialog.RegainVersionDialog;
import app.dialog.UpdateDialog;
import app.net.ReportError;
import app.net.RxSchedulers;
import app.pay.BillingHelper;
import app.report.DialogHelper;

/** The SDK's requests that several parts start. */
public class SdkRequest {
    /**
     * Set while an upload is in flight, so a second sendEvents call during it returns at once.
     * Both callbacks clear it, which lets the next call go ahead.
     */
    private static boolean sendingEvents;

    /** A new version shows the update dialog; none, or one not to notice now, lets the login go on. */
    public static void checkVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtils.getToken());
        params.put("version_name", Kits.Package.getVersionName());
        params.put("channel_id", Constants.CHANNEL_ID);
        AliasApi.getApi().checkVersion(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ReportCallback<CheckVersionBean>() {
                    @Override
                    public void onSuccess(CheckVersionBean result) {
                        ProgressDialogUtil.getInstance().close();
                        UpdateDialog updateDialog = new UpdateDialog();
                        // A null dialog field means nothing was opened, whether data was absent or
                        // no dialog came from it. Nothing then waits for the user, so the login
                        // proceeds here.
                        if (result.data != null) updateDialog.showUpdateDialog(result.data);
                        if (updateDialog.dialog == null) LoginFlow.next();
                    }

                    @Override
                    public void onError(ReportError error) {
                        ProgressDialogUtil.getInstance().close();
                        LogTool.e("checkVersion: " + error.msg);
                        // Overrides the default, so the error is logged rather than toasted.
                        // LoginFlow.next is not called here; the login waits on
                        // RegainVersionDialog instead.
                        new RegainVersionDialog().show();
                    }
                });
    }

    /** type 0: logout; 1: switch account, after which the login starts again. */
    public static void logout(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtils.getToken());
        params.put("type", String.valueOf(type));
        AliasApi.getApi().logout(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ReportCallback<ReportResult>() {
                    @Override
                    public void onSuccess(ReportResult result) {
                        // Keeps the saved user record but empties its token.
                        LoginResultBean.DataBean user = SPUtils.getUserInfo();
                        if (user != null) {
                            user.token = "";
                            SPUtils.saveUserInfo(user);
                        }
                        FloatBallHelper.get().hideFloatBall();
                        ToastUtil.toast(ResourceUtil.getString("aw_logout_success"));
                        if (AwInSDK.loginListener != null) AwInSDK.loginListener.onLogout(type);
                        // Type 1 restarts the login only after the server confirmed the logout and
                        // the game's listener heard of it. A failed logout gets only the default
                        // spinner-close and toast.
                        if (type == 1) AwInSDK.getInstance().startLogin();
                    }
                });
    }

    /** The server creates the order; its id becomes the SDK order id and billing takes it. */
    public static void createOrder(PayData payData) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtils.getToken());
        params.put("goods_id", payData.goodsId);
        params.put("goods_name", payData.goodsName);
        params.put("amount", payData.amount);
        params.put("amount_usd", payData.amount_usd);
        params.put("amount_unit", payData.amount_unit);
        params.put("order_num", payData.orderNum);
        params.put("site_uid", payData.site_uid);
        params.put("ext", payData.ext);
        params.put("notify_url", payData.notify_url);
        params.put("pay_type", payData.getPayType());
        ProgressDialogUtil.getInstance().show();
        AliasApi.getApi().createOrder(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ReportCallback<OrderResultBean>() {
                    @Override
                    public void onSuccess(OrderResultBean result) {
                        ProgressDialogUtil.getInstance().close();
                        // The server's order id is written onto the same PayData that
                        // BillingHelper and the pay reports use afterwards.
                        payData.sdkOrderId = result.data.order_id;
                        BillingHelper.startPay(payData);
                    }

                    @Override
                    public void onError(ReportError error) {
                        // Calls the default first, so the spinner shown above is closed and the
                        // message toasted, then tells the game. sdkOrderId is passed as empty
                        // because no order was created.
                        super.onError(error);
                        DialogHelper.notifyPayFail(payData.orderNum, "", payData.getPayType(), error.msg);
                    }
                });
    }

    /** Sends the queued events; a sent batch leaves the queue. */
    public static void sendEvents() {
        if (sendingEvents) return;
        List<EventData.EventsBean> events = SPUtils.getEventData();
        // An empty queue returns before the flag is set, so no request is made.
        if (events.isEmpty()) return;
        sendingEvents = true;
        EventData data = new EventData();
        data.token = SPUtils.getToken();
        data.events = events;
        AliasApi.getApi().events(data)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ReportCallback<ReportResult>() {
                    @Override
                    public void onSuccess(ReportResult result) {
                        sendingEvents = false;
                        // Removes as many events as this batch held. If more remain, for example
                        // events queued during the upload, another batch starts right away.
                        SPUtils.removeEventData(events.size());
                        if (!SPUtils.getEventData().isEmpty()) sendEvents();
                    }

                    @Override
                    public void onError(ReportError error) {
                        // On failure the events stay queued for the next sendEvents call; nothing
                        // here schedules a retry.
                        sendingEvents = false;
                        LogTool.e("events not sent: " + error.msg);
                    }
                });
    }
}
