package app.pay;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.util.Base64Util;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;
import com.facebook.appevents.AppEventsLogger;

import app.ads.AdjustManager;
import app.ads.ChargeReporter;
import app.facebook.FacebookSdkInitializer;

import app.report.DialogHelper;

import app.callback.ReportCallback;
import app.callback.ReportResult;

import app.api.AliasApi;

import app.net.ReportError;
import app.net.RxSchedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillingHelper {

    /**
     * Built once by connect with onPurchasesUpdated as its listener, and shared by every method
     * here.
     */
    public static BillingClient billingClient;
    /**
     * Set by startPay for the latest order. The failure path of onPurchasesUpdated and onPayCancel
     * read them back, because a billing result may carry no purchase to take an order id from.
     */
    public static String pendingOrderId = "", pendingOrderNum = "", lastOrderId;
    /**
     * disconnectRetryCount is shared by the reconnect loops in connect and startPay.
     * notifyRetryCount counts server retries for the current purchase. purchaseIndex is the
     * position of the next purchase in the list being sent.
     */
    public static int disconnectRetryCount, notifyRetryCount, purchaseIndex;

    /**
     * Synchronized, so two callers cannot both build a client. A connection is still started on
     * every call, even when a client already exists.
     */
    public static synchronized void connect(Context context) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(BillingHelper::onPurchasesUpdated)
                    .enablePendingPurchases()
                    .build();
        }
        LogTool.e("billingClient:" + billingClient.toString());
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    disconnectRetryCount = 0;
                    // After a good setup, this asks for in-app purchases the account still owns.
                    // It sends them to the server with preRequest true and payData null, so
                    // consuming them does not close the pay flow.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (queryResult, list) -> {
                        if (!Kits.Empty.check(list)) {
                            // Starts at the current purchaseIndex. The end of each chain resets
                            // that index to zero.
                            notifyNextPurchase(null, list, true, null);
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                disconnectRetryCount++;
                LogTool.e("onBillingServiceDisconnected onError:重试" + disconnectRetryCount + "次");
                // Gives up after three disconnects in a row, one second apart, and resets the
                // counter so a later call starts fresh; a successful setup resets it too.
                if (disconnectRetryCount >= 3) {
                    disconnectRetryCount = 0;
                    return;
                }
                // Runs connect again on the main looper one second later, and that call reuses the
                // existing client.
                MainLooper.getInstance().postDelayed(() -> connect(context), 1000);
            }
        });
    }

    /**
     * Saves the order, then launches the purchase right away if the client is ready, or after a
     * fresh connection. The progress dialog stays up until the setup result or the product lookup
     * arrives.
     */
    public static void startPay(PayData payData) {
        final ProgressDialogUtil progressDialog = ProgressDialogUtil.getInstance();
        progressDialog.show();
        final String orderId = payData.getSdkOrderId();
        // getLocalOrder reads this JSON back in onPurchasesUpdated, onPayFail and onPayCancel, and
        // consumePurchase removes it.
        SPUtils.save(orderId, FastJsonUtils.toJson(payData));
        pendingOrderId = orderId;
        pendingOrderNum = payData.orderNum;
        if (billingClient.isReady()) {
            launchBillingFlow(payData);
        } else {
            // Shares disconnectRetryCount with the loop in connect, so disconnects counted there
            // carry over into this loop.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    progressDialog.close();
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        // A failed setup ends the order at once with no retry. Only a disconnect
                        // is retried.
                        onPayFail(orderId, billingResult.getDebugMessage(), "app_pay_failed");
                        return;
                    }
                    disconnectRetryCount = 0;
                    launchBillingFlow(payData);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    disconnectRetryCount++;
                    LogTool.e("onBillingServiceDisconnected onError：重试" + disconnectRetryCount + "次");
                    // On the third disconnect in a row the order fails and the counter is reset.
                    // Before that, startPay runs again a second later, which saves the order again
                    // and reopens the dialog.
                    if (disconnectRetryCount >= 3) {
                        onPayFail(orderId, "onBillingServiceDisconnected", "app_pay_failed");
                        disconnectRetryCount = 0;
                        return;
                    }
                    MainLooper.getInstance().postDelayed(() -> startPay(payData), 1000);
                }
            });
        }
    }

    /**
     * Looks up the single product named by goodsId, then opens the purchase screen on
     * AwInSDK.mActivity. The purchase result itself arrives later in onPurchasesUpdated.
     */
    public static void launchBillingFlow(PayData payData) {
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        skuList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(payData.goodsId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(skuList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // The dialog opened by startPay closes on every outcome of the lookup.
                ProgressDialogUtil.getInstance().close();
                final String orderId = payData.getSdkOrderId();
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    onPayFail(orderId, billingResult.getDebugMessage(), "app_order_failed");
                    return;
                }
                if (Kits.Empty.check(list)) {
                    onPayFail(orderId, "Google下单失败,商品列表0", "app_order_failed");
                    return;
                }
                // Only the first returned product is used, since one product id was requested.
                ProductDetails productDetails = list.get(0);
                ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();
                productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                // The account id carries site_uid and the profile id carries the order id.
                // Purchase.getAccountIdentifiers returns both with the purchase, which is how the
                // saved order is found again.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParams)
                        .setObfuscatedAccountId(payData.site_uid)
                        .setObfuscatedProfileId(orderId)
                        .build();
                BillingResult launchResult = billingClient.launchBillingFlow(AwInSDK.mActivity, billingFlowParams);
                // OK here only means the purchase screen opened, so app_order_ok is reported
                // before the user has paid.
                if (launchResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    DialogHelper.reportEvent(payData, "app_order_ok");
                } else {
                    onPayFail(orderId, launchResult.getDebugMessage(), "app_order_failed");
                }
            }
        });
    }

    /**
     * 通知服务端发货
     */
    public static void notifyServer(Purchase purchase, List<Purchase> list, boolean preRequest, PayData payData) {
        // Sends one purchase to the server. On success, or once retries run out, it consumes the
        // purchase; if a list was given, it then advances purchaseIndex and sends the next one.
        // With list null, only this purchase is handled.
        ReportCallback<ReportResult> callback = new ReportCallback<ReportResult>() {
            @Override
            public void onSuccess(ReportResult reportResult) {
                ProgressDialogUtil.getInstance().close();
                notifyRetryCount = 0;
                // Consuming deletes the saved order and lets the same product be bought again.
                consumePurchase(purchase, preRequest);
                if (!Kits.Empty.check(list)) {
                    // Example with three purchases: indexes 0, 1 and 2 are sent in turn. After the
                    // third, purchaseIndex is 3, notifyNextPurchase sees 3 + 1 > 3, resets the
                    // index to zero and stops.
                    purchaseIndex++;
                    notifyNextPurchase(null, list, preRequest, payData);
                }
            }

            @Override
            public void onError(ReportError error) {
                // Up to three retries, one second apart, resend only this purchase and keep the
                // list to go on with. The counter is reset on success or when the retries run out.
                if (notifyRetryCount < 3) {
                    // Example: the first three errors each schedule a retry, with the count going
                    // 1, 2, 3. The fourth error finds the count at 3 and gives up, so each
                    // purchase is tried four times in all.
                    notifyRetryCount++;
                    MainLooper.getInstance().postDelayed(() -> {
                        LogTool.e("通知服务端发货, 重试" + notifyRetryCount + "次");
                        notifyServer(purchase, list, preRequest, payData);
                    }, 1000);
                } else {
                    notifyRetryCount = 0;
                    // Once retries run out the purchase is still consumed. A sys.paynoticefailed
                    // event is saved only when payData is known, and payData is null for purchases
                    // found by connect.
                    consumePurchase(purchase, preRequest);
                    if (payData != null) {
                        EventData.EventsBean notifyPayFailed = new EventData.EventsBean();
                        Map<String, Object> props = notifyPayFailed.properties;
                        props.put("goods_id", payData.goodsId);
                        props.put("goods_name", payData.goodsName);
                        props.put("order_id", payData.getSdkOrderId());
                        props.put("payment", "PAY_GOOGLE");
                        props.put("order_amount", payData.getAmountDouble());
                        notifyPayFailed.event = "sys.paynoticefailed";
                        SPUtils.saveEventData(notifyPayFailed);
                    }
                    if (!Kits.Empty.check(list)) {
                        purchaseIndex++;
                        notifyNextPurchase(null, list, preRequest, payData);
                    }
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        if (purchase != null) {
            // Sends the purchase JSON, encoded by Base64Util, together with the store signature
            // for that JSON.
            params.put("signedData", Base64Util.encode(purchase.getOriginalJson()));
            params.put("sign", purchase.getSignature());
        }
        AliasApi.getApi().googlePayNotifyServer(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }

    /**
     * Listener for every purchase update. For an OK result it handles the first PURCHASED item
     * whose saved order is found through its profile id, then returns. If no item qualifies, or
     * the code is anything other than OK or a cancel, it reports failure against pendingOrderId.
     */
    public static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        String msg = billingResult.getDebugMessage();
        // A null or empty purchase list is a cancel when the user cancelled; other codes fail.
        if (purchases != null && purchases.size() > 0) {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//购买成功
                            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                            if (accountIdentifiers != null) {
                                // Items that are not PURCHASED, have no account identifiers, or
                                // have no saved order are skipped.
                                PayData payData = getLocalOrder(accountIdentifiers.getObfuscatedProfileId());
                                LogTool.w("callbackSuccess：" + FastJsonUtils.toJson(payData));
                                if (payData != null) {
                                    ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                                    // The success notice goes out before the server has confirmed
                                    // delivery. Delivery follows through notifyNextPurchase at the
                                    // end of this branch.
                                    DialogHelper.notifyPaySuccess(payData.orderNum, payData.getSdkOrderId(), payData.getPayType());
                                    LogTool.w(FastJsonUtils.toJson(payData));
                                    LogTool.d("pay report use USD");

                                    ChargeReporter.reportCharge();

                                    //首充
                                    if (SPUtils.isNeedFirstChargeOk()) {
                                        if (AdjustManager.disabled) {
                                            LogTool.d("首充上报失败，adjust未启用");
                                        } else {
                                            AdjustEvent adjustWithdrawEvent = new AdjustEvent(AdjustManager.withdrawEvent);
                                            // amount_usd must parse as a double for every Adjust
                                            // report here. Only the Facebook report below catches
                                            // exceptions.
                                            adjustWithdrawEvent.setRevenue(Double.parseDouble(payData.amount_usd), "USD");
                                            Adjust.trackEvent(adjustWithdrawEvent);
                                        }
                                        // The flag is cleared whether or not Adjust sent the
                                        // event, so this first-charge branch runs at most once.
                                        SPUtils.setNoFirstChargeOk();
                                    }
                                    // The Firebase event is sent only for PAY_GOOGLE orders, and
                                    // only once AnalyticsHolder.firebaseAnalytics has been set.
                                    if (payData.getPayType().equals("PAY_GOOGLE")) {
                                        if (AnalyticsHolder.firebaseAnalytics != null) {
                                            Bundle bundle = new Bundle();
                                            LoginResultBean.DataBean chargeUser = SPUtils.getUserInfo();
                                            // An empty uid is sent when no user info is saved.
                                            bundle.putString("uid", chargeUser != null ? chargeUser.account : "");
                                            bundle.putString("orderId", payData.getSdkOrderId());
                                            bundle.putString("value", payData.amount_usd);
                                            bundle.putString("currency", "USD");
                                            if (chargeUser != null) {
                                                LogTool.d("是否当日:" + Kits.App.isSameDay(chargeUser.new_game_user_regtime, System.currentTimeMillis() / 1000));
                                            }
                                            AnalyticsHolder.firebaseAnalytics.logEvent("add_to_wishlist", bundle);
                                        }
                                    }

                                    AppEventsLogger fbAppEventsLogger = FacebookSdkInitializer.appEventsLogger;
                                    if (fbAppEventsLogger != null) {
                                        try {
                                            fbAppEventsLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(payData.amount_usd)), Currency.getInstance("USD"));
                                        } catch (Exception exception) {
                                            LogTool.e("facebook支付上报失败");
                                        }
                                    }
                                    if (AdjustManager.disabled) {
                                        LogTool.d("支付上报失败，adjust未启用");
                                    } else {
                                        AdjustEvent adjustEvent = new AdjustEvent(AdjustManager.purchaseEvent);
                                        adjustEvent.setRevenue(Double.parseDouble(payData.amount_usd), "USD");
                                        Adjust.trackEvent(adjustEvent);

                                        // The extra ad-revenue event is sent only when
                                        // Kits.App.isSameDay says the user's new_game_user_regtime
                                        // falls on the same day as now, where now is passed in
                                        // seconds.
                                        LoginResultBean.DataBean chargeUser = SPUtils.getUserInfo();
                                        if (chargeUser != null) {
                                            boolean sameDay = Kits.App.isSameDay(chargeUser.new_game_user_regtime, System.currentTimeMillis() / 1000);
                                            LogTool.d("是否当日:" + sameDay);
                                            if (sameDay) {
                                                AdjustEvent adAdjustEvent = new AdjustEvent(AdjustManager.adRevenueEvent);
                                                adAdjustEvent.setRevenue(Double.parseDouble(payData.amount_usd), "USD");
                                                Adjust.trackEvent(adAdjustEvent);
                                            }
                                        }
                                    }
                                    DialogHelper.reportEvent(payData, "app_pay_ok");
                                    // Sends only this purchase to the server with preRequest
                                    // false, so consumePurchase will also call
                                    // DialogHelper.finishPay.
                                    notifyNextPurchase(purchase, null, false, payData);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when no item qualified, and falls through to the failure below.
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    onPayCancel();
                    return;
                default:
                    break;
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            onPayCancel();
            return;
        }
        onPayFail(pendingOrderId, msg, "app_pay_failed");
    }

    /**
     * Given a purchase, sends only that one. Otherwise it sends the list entry at purchaseIndex,
     * or ends the chain and resets purchaseIndex to zero when the list is empty or the index is
     * past its end.
     */
    public static void notifyNextPurchase(Purchase purchase, List<Purchase> list, boolean preRequest, PayData payData) {
        if (purchase != null) {
            notifyServer(purchase, null, preRequest, payData);
        } else {
            if (Kits.Empty.check(list) || purchaseIndex + 1 > list.size()) {
                purchaseIndex = 0;
                return;
            }
            notifyServer(list.get(purchaseIndex), list, preRequest, payData);
        }
    }

    /**
     * Closes the pay flow unless preRequest is set, even for a null purchase. It then deletes the
     * saved order before consuming by purchase token. A failed consume is neither retried nor
     * reported, and the saved order is already gone by then.
     */
    public static void consumePurchase(Purchase purchase, boolean preRequest) {
        if (!preRequest) DialogHelper.finishPay();
        if (purchase == null) return;

        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers != null) {
            String id = accountIdentifiers.getObfuscatedProfileId();
            SPUtils.remove(id);
            LogTool.w("删除本地订单：" + id);
        }

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, (consumeResult, purchaseToken) -> {
            if (consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogTool.w("消耗成功");
            }
        });
    }

    /**
     * Always shows the failure toast and closes the pay flow. The fail event and the notice to
     * DialogHelper both need the saved order, so an unknown id gets only those first two steps. An
     * empty event name skips the event but not the notice.
     */
    public static void onPayFail(String id, String msg, String event) {
        ToastUtil.toast(ResourceUtil.getString("aw_pay_fail"));
        DialogHelper.finishPay();
        LogTool.e("callbackFail:" + id + "  msg:" + msg);

        PayData localOrder = getLocalOrder(id);
        if (localOrder != null) {
            if (!Kits.Empty.check(event)) {
                DialogHelper.reportFailEvent(localOrder, msg, event);
            }
            DialogHelper.notifyPayFail(localOrder.orderNum, id, localOrder.getPayType(), msg);
        }
    }

    /**
     * A cancel carries no purchase, so the order comes from pendingOrderId. The saved order is
     * left in place.
     */
    public static void onPayCancel() {
        LogTool.w("callbackCancel：" + pendingOrderNum);
        PayData localOrder = getLocalOrder(pendingOrderId);
        if (localOrder != null) {
            EventData.EventsBean googleCancelPay = new EventData.EventsBean();
            Map<String, Object> props = googleCancelPay.properties;
            props.put("goods_name", localOrder.goodsName);
            props.put("goods", localOrder.goodsId);
            props.put("amount", localOrder.getAmountDouble());
            props.put("pay_type", localOrder.getPayType());
            props.put("order_id", localOrder.getSdkOrderId());
            props.put("err_msg", "取消支付");
            props.put("country", Locale.getDefault().getCountry());
            googleCancelPay.event = "app_pay_cancel";
            SPUtils.saveEventData(googleCancelPay);
        }
        // The game's listener, if one is set, receives the order number, not the SDK order id.
        if (AwInSDK.payListener == null) return;
        AwInSDK.payListener.onCancel(pendingOrderNum);
    }

    /**
     * Returns null when Kits.Empty.check finds nothing stored under id. Otherwise it parses the
     * JSON that startPay saved.
     */
    public static PayData getLocalOrder(String id) {
        String value = SPUtils.getValue(id);
        if (!Kits.Empty.check(value)) {
            return FastJsonUtils.toObj(value, PayData.class);
        } else {
            return null;
        }
    }

}
