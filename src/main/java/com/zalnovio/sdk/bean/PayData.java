/*
 * Payment request from the game, with its amounts kept as strings.
 */
package com.zalnovio.sdk.bean;

public class PayData {
    public String amount;
    public String amount_usd;
    public String goodsName;
    public String goodsId;
    public String amount_unit;
    public String notify_url;
    /** The game's order number. */
    public String orderNum;
    public String site_uid;
    public String ext;
    /** The order id that the server gave. */
    public String sdkOrderId;

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    /**
     * The same value for every order.
     */
    public String getPayType() {
        return "PAY_GOOGLE";
    }

    /**
     * A null or unparsable amount gives 0, because both NullPointerException and
     * NumberFormatException are RuntimeExceptions; "12.99" gives 12.99.
     */
    public double getAmountDouble() {
        try {
            return Double.parseDouble(amount);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
