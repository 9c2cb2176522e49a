package com.lorneren.webview;

import android.webkit.WebView;

/**
 * Receives the page progress and title that CommonWebChromeClient gets from the web view.
 */
public interface ChromeClientListener extends TaskHandler {
    void onProgressChanged(WebView webView, int newProgress);

    void onReceivedTitle(WebView webView, String title);
}
