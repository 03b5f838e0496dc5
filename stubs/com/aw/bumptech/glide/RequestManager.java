// Stand-in for Glide's RequestManager (relocated to com.aw.bumptech.glide by the SDK's maker).
package com.aw.bumptech.glide;

public class RequestManager {
    RequestManager() {
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}
