// Stand-in for Google Play Billing's client (com.android.billingclient.api.BillingClient).
// It connects at once, finds any product id asked for, and answers every purchase flow
// unpaid (USER_CANCELED). Purchases it delivers stay owned until consumed.
//
// TEST-ONLY hooks (static, per process; nothing in the app calls them):
//   payNextFlow()          the next launchBillingFlow delivers one PURCHASED purchase.
//   failNextFlow(code,msg) the next launchBillingFlow answers that error code.
//   reset()                clears the owned purchases and the hooks above.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    /** Purchases delivered and not yet consumed (the store's side, shared by all clients). */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    private static boolean payNext;
    private static BillingResult failNext;
    private static int orderCounter;

    /** Test-only: the next purchase flow pays. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    /** Test-only: the next purchase flow answers this error instead of opening. */
    public static synchronized void failNextFlow(int code, String msg) {
        failNext = new BillingResult(code, msg);
    }

    /** Test-only: clears the owned purchases and the hooks. */
    public static synchronized void reset() {
        owned.clear();
        payNext = false;
        failNext = null;
        orderCounter = 0;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub builds without any checks, while Play Billing's build throws when no purchases
         * listener was set.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Here the client counts as ready at once, before the setup callback runs and without any
        // service binding, while Play Billing's isReady stays false until the connection is made.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The type argument is ignored here: every owned purchase is returned, while Play Billing
     * filters purchases by product type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(ok(), list));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            list.add(new ProductDetails(product.productId));
        }
        main.post(() -> responseListener.onProductDetailsResponse(ok(), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final boolean pay;
        synchronized (BillingClient.class) {
            if (failNext != null) {
                BillingResult result = failNext;
                failNext = null;
                return result;
            }
            for (Purchase p : new ArrayList<>(owned)) {
                if (p.getProducts().contains(productId)) {
                    return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                }
            }
            pay = payNext;
            payNext = false;
        }
        if (!pay) {
            main.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null));
            return ok();
        }
        Purchase purchase = makePurchase(productId, params);
        owned.add(purchase);
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(ok(), list));
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        boolean removed;
        synchronized (owned) {
            removed = owned.removeIf(p -> p.getPurchaseToken().equals(token));
        }
        BillingResult result = removed ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        main.post(() -> responseListener.onConsumeResponse(result, token));
    }

    private Purchase makePurchase(String productId, BillingFlowParams params) {
        int n;
        synchronized (BillingClient.class) {
            n = ++orderCounter;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + n);
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            json.put("purchaseToken", "token-" + n + "-" + UUID.randomUUID());
            json.put("purchaseState", 0);
            json.put("purchaseTime", System.currentTimeMillis());
            String text = json.toString();
            // The signature in this stub is a hex SHA-256 digest of the JSON, not the Base64 RSA
            // signature Play Billing returns, so a check against the app's Play public key will
            // not accept it.
            return new Purchase(text, sha256Hex(text));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
