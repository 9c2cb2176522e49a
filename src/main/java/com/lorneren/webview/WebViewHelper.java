/*
 * Applies a fixed set of settings to a given WebView and attaches a CommonWebViewClient and a
 * CommonWebChromeClient built from the listeners passed in. Each client is created only when its
 * listener is non-null. After setup, the helper loads or posts URLs and tears the view down in
 * destroy. Every call after destroy needs webView, which destroy sets to null.
 */
package com.lorneren.webview;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorneren.util.Logger;

public class WebViewHelper {

    private static final String logTag = Logger.makeTag("WebViewHelper"); 

    private WebView webView;

    private WebViewClient webViewClient; 
    private WebViewCallback clientListener; 
    private WebChromeClient webChromeClient;
    private TaskHandler chromeListener;

    private int mode;

    public WebViewHelper(Activity activity,
                         WebView webView,
                         WebViewCallback clientListener,
                         TaskHandler chromeListener,
                         int mode) {
        // This constructor turns JavaScript on.
        this(activity, webView, clientListener, chromeListener, true, mode);
    }

    public WebViewHelper(Activity activity,
                         WebView webView,
                         WebViewCallback clientListener,
                         TaskHandler chromeListener,
                         boolean enableJs, int mode) {
        this.clientListener = clientListener;
        this.chromeListener = chromeListener;
        this.mode = mode;
        this.webView = setupWebView(activity, webView, enableJs);
    }

    private WebView configureWebView(Activity activity, WebView webView, boolean enableJs) {
        
        webView.setHorizontalScrollBarEnabled(true); 
        webView.setVerticalScrollBarEnabled(false);  
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER); 
        webView.getSettings().setBuiltInZoomControls(false); 
        webView.getSettings().setDisplayZoomControls(false); 
        webView.getSettings().setJavaScriptEnabled(enableJs);   
        webView.getSettings().setDomStorageEnabled(true);   
        webView.getSettings().setSaveFormData(true); 
        webView.getSettings().setSavePassword(false); 
        // The cache is never used, so every load fetches from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
        webView.getSettings().setPluginState(WebSettings.PluginState.ON); 
        webView.getSettings().setAllowFileAccess(false); 
        webView.getSettings().setLoadWithOverviewMode(true); 
        // With both settings on, a page's viewport meta tag is honoured and the page starts zoomed
        // out to fit the screen width.
        webView.getSettings().setUseWideViewPort(true); 
        // Blocks http subresources on https pages.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        
        // This method runs only from the constructor, while both client fields are still null, so
        // new clients are always built here.
        if (webViewClient == null) {
            webViewClient = createWebViewClient(activity);
        }
        // A null client, caused by a null listener, leaves the WebView's current client in place.
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }

        
        if (webChromeClient == null) {
            webChromeClient = createWebChromeClient(activity);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        return webView;
    }

    public void destroy() {
        if (webView == null) {
            return;
        }
        // The view is removed from its parent before destroy, so no layout still holds a destroyed
        // WebView.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.setFocusable(true);
        webView.removeAllViews();
        webView.clearHistory();
        webView.destroy();
        // Once this is null, a second destroy returns early and getWebView returns null. loadUrl
        // and postUrl would throw NullPointerException.
        webView = null;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url); 
    }

    public void postUrl(String url, String text) {
        // The body is encoded with the platform default charset.
        webView.postUrl(url, text.getBytes()); 
    }

    public void postUrl(String url, byte[] text) {
        webView.postUrl(url, text); 
    }

    private WebChromeClient createWebChromeClient(Activity activity) {
        if (chromeListener != null) {
            // chromeListener must also be a ChromeClientListener. Otherwise the cast throws
            // ClassCastException.
            return new CommonWebChromeClient(activity, (ChromeClientListener) chromeListener);
        } else {
            return null;
        }
    }

    private WebViewClient createWebViewClient(Activity activity) {
        if (clientListener != null) {
            // clientListener must also be a WebViewListener. Otherwise the cast throws
            // ClassCastException.
            return new CommonWebViewClient(activity, (WebViewListener) clientListener, mode); 
        } else {
            return null;
        }
    }

    private WebView setupWebView(Activity activity, WebView webView, boolean enableJs) {
        return configureWebView(activity, webView, enableJs);
    }
}
