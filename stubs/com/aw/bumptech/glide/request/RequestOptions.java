// Stand-in for Glide's RequestOptions (relocated to com.aw.bumptech.glide by the SDK's maker).
package com.aw.bumptech.glide.request;

import com.aw.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }
}
