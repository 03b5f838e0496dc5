/*
 * Order-creation response carrying the server's order id.
 */
package com.zalnovio.sdk.bean;

import app.callback.ReportResult;

public class OrderResultBean extends ReportResult {
    public DataBean data;

    public static class DataBean {
        public String order_id;
    }
}
