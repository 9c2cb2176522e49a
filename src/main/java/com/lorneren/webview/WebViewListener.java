/*
 * Receives the page start and page finish events that CommonWebViewClient forwards. It also
 * decides whether a URL is handled instead of loaded.
 */
package com.lorneren.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewListener extends WebViewCallback {
    void onPageFinished(WebView webView, String url);
    void onPageStarted(WebView webView, String url, Bitmap favicon);
    void onJsCall(String type, String data, String state);
    boolean shouldOverrideUrl(WebView webView, String url);
}
