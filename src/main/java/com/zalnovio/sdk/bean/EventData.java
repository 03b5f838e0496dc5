/*
 * Each queued event is a name plus a properties map that starts empty, so callers can put values
 * without a null check.
 */
package com.zalnovio.sdk.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A batch of queued events for the server. */
public class EventData {
    public String token;
    public List<EventsBean> events;

    public static class EventsBean {
        public String event;
        public Map<String, Object> properties = new HashMap<>();
    }
}
