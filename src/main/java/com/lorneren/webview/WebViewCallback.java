package com.lorneren.webview;

/**
 * Client-side listener handed to WebViewHelper. Listeners that follow page loads implement
 * WebViewListener, which extends this.
 */
public interface WebViewCallback {
}
