// Stand-in for Glide's DiskCacheStrategy (relocated to com.aw.bumptech.glide by the SDK's maker); this loader keeps no disk cache.
package com.aw.bumptech.glide.load.engine;

/**
 * Only RESOURCE is defined in this stub; Glide's DiskCacheStrategy also has ALL, NONE, DATA and
 * AUTOMATIC.
 */
public enum DiskCacheStrategy {
    RESOURCE
}
