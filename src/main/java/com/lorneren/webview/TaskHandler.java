package com.lorneren.webview;

/**
 * Chrome-side listener handed to WebViewHelper. Listeners that follow page progress and titles
 * implement ChromeClientListener, which extends this.
 */
public interface TaskHandler {
}
