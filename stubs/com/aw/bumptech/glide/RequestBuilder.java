// Stand-in for Glide's RequestBuilder (relocated to com.aw.bumptech.glide by the SDK's maker): fetches over http off the main thread.
package com.aw.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.aw.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class RequestBuilder {
    /** The url last asked for per view (main thread only), so an older fetch that ends late is not shown. */
    private static final Map<ImageView, String> latest = new WeakHashMap<>();

    private final String url;

    RequestBuilder(String url) {
        this.url = url;
    }

    /** No disk cache is kept here, so the options change nothing. */
    public RequestBuilder apply(RequestOptions requestOptions) {
        return this;
    }

    /** Shows the image from the memory cache, or fetches it and shows it on the main looper. */
    public void into(ImageView view) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> latest.put(view, url));
        Bitmap cached = Glide.cache.get(url);
        if (cached != null) {
            main.post(() -> show(view, cached));
            return;
        }
        Glide.executor.execute(() -> {
            Bitmap bitmap = fetch(url);
            if (bitmap != null) {
                main.post(() -> show(view, bitmap));
            }
        });
    }

    /** Fetches the image into the memory cache. */
    public void preload() {
        if (url == null || url.isEmpty()) {
            return;
        }
        Glide.executor.execute(() -> fetch(url));
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (url.equals(latest.get(view))) {
            view.setImageBitmap(bitmap);
        }
    }

    /** Returns null (and logs) on failure. */
    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            // This stub loads plain http urls only, while Glide also loads https, content and file
            // uris.
            if (!url.startsWith("http://")) {
                throw new IOException("only http urls are loaded");
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("not an image");
            }
            // The memory cache in this stub has no size limit and never evicts, unlike Glide's LRU
            // memory cache; no disk cache is written either.
            Glide.cache.put(url, bitmap);
            return bitmap;
        } catch (Exception e) {
            System.out.println("[glide] failed " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
