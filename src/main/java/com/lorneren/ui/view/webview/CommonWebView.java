/*
 * Web view that every constructor sets up the same way through init. setup or setClients then
 * attach a CommonWebViewClient, which page scripts can also reach as the bridge, and a
 * CommonWebChromeClient. The host activity must pass its activity results through
 * forwardActivityResult for file picking to finish, and destroy detaches the view before freeing
 * it.
 */
package com.lorneren.ui.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorneren.logic.SDKConfigs;
import com.lorneren.util.Logger;
import com.lorneren.util.ResourceUtils;

public class CommonWebView extends WebView {

    private Context context;
    private CommonWebViewClient webViewClient;
    private CommonWebChromeClient chromeClient;

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.context = this.getContext();
        this.setHorizontalScrollBarEnabled(true);
        this.setVerticalScrollBarEnabled(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setSaveFormData(true);
        getSettings().setSavePassword(false);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        //禁用WebView访问系统文件
        getSettings().setAllowFileAccess(false);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        // Secure pages never load insecure subresources.
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * Either client may be null and is then skipped, but the translucent background is set in any
     * case. The view client is registered as the script interface under JsBridge.INTERFACE_NAME,
     * so page calls to JS2And reach it.
     */
    public void setClients(CommonWebViewClient webViewClient, CommonWebChromeClient chromeClient) {
        this.setBackgroundColor(ResourceUtils.getColor(context, "super_translucent"));

        this.webViewClient = webViewClient;
        this.chromeClient = chromeClient;
        if (webViewClient != null) {
            this.setWebViewClient(webViewClient);
            this.addJavascriptInterface(this.webViewClient, JsBridge.INTERFACE_NAME);
        }

        if (this.chromeClient != null) {
            this.setWebChromeClient(this.chromeClient);
        }
    }

    private boolean isDebugEnabled() {
        return Logger.isDebug() || SDKConfigs.load(context).isEnableWebViewDebug();
    }

    @Override
    public void destroy() {
        // Removed from its parent before super.destroy, so the layout no longer holds a destroyed
        // view.
        if (this.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) this.getParent();
            viewGroup.removeView(this);
        }
        this.setFocusable(true);
        this.removeAllViews();
        this.clearHistory();
        super.destroy();
    }

    /**
     * The context must be an Activity, because the chrome client receives it by cast; the bridge
     * flag is 0.
     */
    public void setup(WebViewCallback webViewCallback){
        JsBridge jsBridge = new JsBridge();
        CommonWebViewClient webViewClient =
                new CommonWebViewClient(this.context, jsBridge, webViewCallback, 0);
        CommonWebChromeClient chromeClient =
                new CommonWebChromeClient((Activity) this.context);
        setClients(webViewClient, chromeClient);
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing before clients are set, and whether the chooser used the result is not
        // reported back.
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
