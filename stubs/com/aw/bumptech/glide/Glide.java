// Stand-in for Glide (relocated to com.aw.bumptech.glide by the SDK's maker): a small loader with a shared fetch thread pool and memory cache.
package com.aw.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Glide {
    /** Fetched images by url. */
    static final Map<String, Bitmap> cache = new ConcurrentHashMap<>();
    static final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "glide");
        thread.setDaemon(true);
        return thread;
    });

    private Glide() {
    }

    /**
     * The context is ignored here, while Glide ties the returned manager to the lifecycle of the
     * context.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
