/*
 * Turns on JavaScript and DOM storage in the given view's settings and replaces any client it had
 * with a default WebViewClient.
 */
package com.zalnovio.sdk.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewConfigUtil {
    /** Scripts and storage on; links open inside the view. */
    public static void setWebViewConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }
}
