/*
 * Version-check response: ReportResult plus an optional DataBean with the update address, notes,
 * notice interval and update type.
 */
package com.zalnovio.sdk.bean;

import app.callback.ReportResult;

public class CheckVersionBean extends ReportResult {
    /** Null when no new version is offered. */
    public DataBean data;

    public static class DataBean {
        public String update_url;
        public String version_name;
        /** Days between two notices; 0 notices every time. */
        public int notice_mode;
        public String update_info;
        /** 2 is a forced update. */
        public int update_type;
    }
}
