/*
 * Forwards WebView progress and title events to a ChromeClientListener. It hands permission
 * requests to askPermission on a class with the same simple name in another package.
 */
package com.lorneren.webview;

import android.app.Activity;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorneren.util.Logger;

public class CommonWebChromeClient extends WebChromeClient {

    private static final String logTag = Logger.makeTag("CommonWebChromeClient"); 
    private ChromeClientListener callback;
    private Activity activity;

    public CommonWebChromeClient(Activity activity, ChromeClientListener webChromeClientCallback) {
        this.activity = activity;
        // The listener is used without a null check, so it must be non-null before any progress or
        // title event arrives.
        this.callback = webChromeClientCallback;
    }

    @Override 
    public void onPermissionRequest(PermissionRequest request) {
        
        // The class must be written with its full package name because its simple name is the same
        // as this class's name.
        com.lorneren.ui.view.webview.CommonWebChromeClient.askPermission(activity, request);
    }

    @Override 
    public void onProgressChanged(WebView webView, int newProgress) {
        callback.onProgressChanged(webView, newProgress); 
    }

    @Override 
    public void onReceivedTitle(WebView webView, String title) {
        callback.onReceivedTitle(webView, title); 
    }
}
