/*
 * Payment outcomes; each carries the game's order id and, on success or failure, the SDK order id.
 */
package com.zalnovio.sdk.callback;

public interface PayListener {
    void onSuccess(String cpOrderId, String orderId, String goodsId);

    void onFail(String cpOrderId, String orderId, String code, String errMsg);

    void onCancel(String cpOrderId);
}
