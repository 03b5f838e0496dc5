/*
 * Covers Google Play purchases, from order creation through server notification to consumption.
 * The tests drive the SDK entry points and BillingHelper statics against a stub BillingClient
 * whose next flow can be set to pay or fail. The server's orders map records each order's status,
 * payNotifies counts notify calls, and heard and unity() capture what the game is told.
 * BillingHelper keeps retry and replay state in statics (notifyRetryCount, purchaseIndex), which
 * the tests expect back at 0 after each run.
 */
package com.weldanix.mergetd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.ads.AdjustManager;
import app.pay.BillingHelper;
import sdkserver.SdkServer;

public class PayTest extends AppHarness {
    /**
     * A complete pay request whose fields match the arguments startPay receives in the first test.
     */
    private static final String BUY = "{\"productId\":\"gem_1\",\"userAccountId\":\"1001\",\"price\":\"0.99\",\"goodsName\":\"Gems\"}";

    private SdkServer.Order lastOrder() {
        // The order that comes last in the iteration order of server.orders.
        List<SdkServer.Order> orders = new ArrayList<>(server.orders.values());
        return orders.get(orders.size() - 1);
    }

    /** An order of gem_1 that the server holds. */
    private SdkServer.Order order(String id) {
        SdkServer.Order order = new SdkServer.Order();
        order.order_id = id;
        order.goods_id = "gem_1";
        order.status = "created";
        server.orders.put(id, order);
        return order;
    }

    private List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        // Collects the store's unconsumed in-app purchases. The result arrives through a callback,
        // so idle() runs it before the list is returned.
        BillingHelper.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> owned.addAll(list));
        idle();
        return owned;
    }

    @Test
    public void a_paid_purchase_is_notified_consumed_and_reaches_unity() throws Exception {
        visitorLogin();
        // payNextFlow makes the next flow pay. The paid order must be notified to the server,
        // consumed, announced to Unity as "gem_1|<order id>" and to the listener with PAY_GOOGLE.
        // Its local record is cleared to "" and the queued event data is emptied.
        BillingClient.payNextFlow();
        activity.startPay("gem_1", "1001", "0.99", "Gems");
        settle();
        SdkServer.Order order = lastOrder();
        assertEquals("paid", order.status);
        assertEquals("GoogleIAP.ProductBuyComplete(gem_1|" + order.order_id + ")", unity().get(unity().size() - 1));
        assertTrue(heard.contains("onSuccess " + order.order_num + ", " + order.order_id + ", PAY_GOOGLE"));
        assertEquals("", SPUtils.getValue(order.order_id));
        assertTrue(owned().isEmpty());
        assertTrue(serverEvents().containsAll(List.of("app_order_ok", "app_pay_ok", "app_charge")));
        assertTrue(SPUtils.getEventData().isEmpty());

        // Revenue example: amount 1.5 with unit EUR gives an Adjust event with token purc01 and
        // revenue 1.5 EUR.
        AdjustManager.trackEvent("app_pay_ok", Map.of("amount", "1.5", "amount_unit", "EUR"));
        AdjustEvent revenue = Adjust.events.get(Adjust.events.size() - 1);
        assertEquals("purc01 1.5 EUR", revenue.getEventToken() + " " + revenue.getRevenue() + " " + revenue.getCurrency());
    }

    @Test
    public void an_unpaid_flow_cancels_a_billing_error_fails_and_a_bad_call_buys_nothing() throws Exception {
        visitorLogin();
        // Without payNextFlow the flow is not paid. The order stays "created", the listener hears
        // onCancel and app_pay_cancel is reported.
        sdkTool.Instance.callPay(BUY);
        settle();
        SdkServer.Order order = lastOrder();
        assertEquals("created", order.status);
        assertTrue(heard.contains("onCancel " + order.order_num));
        assertTrue(serverEvents().contains("app_pay_cancel"));
        // An ITEM_ALREADY_OWNED update with no purchases becomes onFail for the current order,
        // carrying the store's debug message.
        BillingHelper.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
        settle();
        assertTrue(heard.contains("onFail " + order.order_num + ", " + order.order_id + ", PAY_GOOGLE, Item is already owned."));

        // failNextFlow makes the next flow fail with ERROR and "service down". The listener gets
        // that message, the user sees "Payment failed" and app_order_failed is sent.
        BillingClient.failNextFlow(BillingClient.BillingResponseCode.ERROR, "service down");
        sdkTool.Instance.callPay(BUY);
        settle();
        order = lastOrder();
        assertTrue(heard.contains("onFail " + order.order_num + ", " + order.order_id + ", PAY_GOOGLE, service down"));
        assertEquals("Payment failed", toast());
        assertTrue(serverEvents().contains("app_order_failed"));

        // A request with only productId creates no order, so the count stays at the two from the
        // earlier calls.
        sdkTool.Instance.callPay("{\"productId\":\"gem_1\"}");
        settle();
        assertEquals(2, server.orders.size());
    }

    @Test
    public void a_notify_that_the_server_refuses_is_retried_three_times_then_consumed_with_an_event() throws Exception {
        visitorLogin();
        PayData payData = new PayData();
        payData.goodsId = "gem_1";
        payData.amount = "0.99";
        payData.sdkOrderId = "SDK404";
        // The pay data is saved under its sdkOrderId, so the notify path can find it and later
        // clear it to "".
        SPUtils.save("SDK404", FastJsonUtils.toJson(payData));
        Purchase purchase = new Purchase("{\"productId\":\"gem_1\",\"obfuscatedProfileId\":\"SDK404\",\"purchaseToken\":\"t404\",\"purchaseState\":0}", "sig");

        // SDK404 has no server order, so every notify is refused: one try plus three retries gives
        // 4 calls. The purchase is then consumed anyway, the record cleared, the counter reset and
        // sys.paynoticefailed reported.
        BillingHelper.notifyServer(purchase, null, false, payData);
        settle();
        assertEquals(4, server.payNotifies);
        assertEquals(0, BillingHelper.notifyRetryCount);
        assertEquals("", SPUtils.getValue("SDK404"));
        assertTrue(serverEvents().contains("sys.paynoticefailed"));
    }

    @Test
    public void a_replay_whose_notify_fails_once_goes_on_with_the_rest_of_its_list() throws Exception {
        List<Purchase> replay = new ArrayList<>();
        for (String id : List.of("SDK41", "SDK42")) {
            replay.add(new Purchase("{\"productId\":\"gem_1\",\"obfuscatedProfileId\":\"" + id + "\",\"purchaseToken\":\"t" + id + "\"}", "sig"));
        }
        // Of the two replayed purchases only SDK42 has an order, so the first notify, for SDK41,
        // fails.
        order("SDK42");
        BillingHelper.notifyNextPurchase(null, replay, true, null);
        // Waits up to 8 seconds of real time, idling the looper every 20 ms, until that failure
        // has raised notifyRetryCount.
        for (long end = System.currentTimeMillis() + 8000; BillingHelper.notifyRetryCount == 0 && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        // Creating SDK41's order now lets its retry succeed. Both orders end up paid, and the
        // retry counter and list index are back at 0.
        SdkServer.Order late = order("SDK41");
        settle();
        assertEquals("paid", late.status);
        assertEquals("paid", server.orders.get("SDK42").status);
        assertEquals(0, BillingHelper.notifyRetryCount);
        assertEquals(0, BillingHelper.purchaseIndex);
    }

    @Test
    public void an_owned_purchase_is_replayed_to_the_server_at_connect() throws Exception {
        SdkServer.Order order = order("SDK77");
        // A separate client buys gem_1 with the order id as the profile id, leaving one owned
        // purchase that is not yet consumed.
        BillingClient store = BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build();
        BillingClient.payNextFlow();
        store.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(new ProductDetails("gem_1")).build()))
                .setObfuscatedAccountId("1001")
                .setObfuscatedProfileId(order.order_id)
                .build());
        idle();
        assertEquals(1, owned().size());

        // connect must find that purchase, notify the server so the order is marked paid, and
        // consume it.
        BillingHelper.connect(activity);
        settle();
        assertEquals("paid", order.status);
        assertTrue(owned().isEmpty());
    }
}
