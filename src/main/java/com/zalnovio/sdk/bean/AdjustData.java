/*
 * Plain public fields for attribution data; cost_amount is a boxed Double so it can stay null when
 * no cost is known.
 */
package com.zalnovio.sdk.bean;

/** The install attribution that is reported to the server. */
public class AdjustData {
    public String adid;
    public String package_name;
    public String tracker_token;
    public String tracker_name;
    public String network;
    public String campaign;
    public String ad_group;
    public String creative;
    public String click_label;
    public String ad_id;
    public String cost_type;
    public Double cost_amount;
    public String cost_currency;
}
