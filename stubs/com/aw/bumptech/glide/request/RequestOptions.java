// Stand-in for Glide's RequestOptions (relocated to com.aw.bumptech.glide by the SDK's maker).
// The loader keeps no disk cache, so the strategy changes nothing.
package com.aw.bumptech.glide.request;

import com.aw.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }
}
