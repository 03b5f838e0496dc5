/*
 * Server and role ids, both kept as strings.
 */
package com.zalnovio.sdk.bean;

public class PayExtData {
    public String server_id;
    public String role_id;
}
