/*
 * Manages one full-screen WebView laid over the Unity activity, driven by calls from Unity and
 * reporting back through XGameActivity.SendMessageToUnity. Every public method hands its view work
 * to the UI thread with runOnUiThread, so tasks run in the order they were posted. createWebView
 * removes any earlier view, builds a hidden WebView inside a new FrameLayout, stores both in the
 * shared fields and sends "OnWebViewCreate". loadUrl, margins and visibility act only once
 * mWebView is set. While a page loads, links that match the jump rule, or do not start with
 * "http", open through an external VIEW intent instead.
 */
package com.game.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public final class XWebViewUtil {

    private WebView mWebView = null;
    private FrameLayout mWebLayout = null;
    /**
     * Set on the calling thread and cleared on the UI thread once the new view is stored, so it
     * spans the whole queued creation.
     */
    private boolean mIsCreating = false;

    /**
     * Holder-class singleton: the JVM creates the instance once, on first use, under
     * class-initialisation locking.
     */
    public static XWebViewUtil getInstance() {
        return CCWebViewUtilInstance.instance;
    }
    private static class CCWebViewUtilInstance {
        private static final XWebViewUtil instance = new XWebViewUtil();
    }
    private XWebViewUtil(){}

    //创建  url包含 jumpflag 且不包含 jumpIgnore（jumpIgnore 为空时不限制）时跳转到外部，非 http 地址全部跳转到外部
    public void createWebView( final String jumpflag, final String jumpIgnore )
    {
        // A second call while creation is still queued is dropped, together with its jumpflag and
        // jumpIgnore.
        if(mIsCreating)return;
        mIsCreating = true;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tears down the previous view first, so at most one layout stays attached to the
                // activity.
                onDestroyWebView();

                FrameLayout webLayout = null;
                // Null when setup threw; then no layout is added, both fields become null, and
                // "OnWebViewCreate" is still sent.
                WebView webView = generateWebViewInst(jumpflag, jumpIgnore);
                if (webView != null) {
                    webLayout = new FrameLayout(UnityPlayer.currentActivity);
                    UnityPlayer.currentActivity.addContentView(webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    webLayout.setFocusable(true);
                    webLayout.setFocusableInTouchMode(true);
                    webLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));
                    // Sends the new and old bounds to Unity as eight strings each time the
                    // layout's bounds are reported, for example after a rotation.
                    webLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            XGameActivity.SendMessageToUnity(
                                    "OnWebViewLayoutChange",
                                    String.valueOf(left),
                                    String.valueOf(top),
                                    String.valueOf(right),
                                    String.valueOf(bottom),
                                    String.valueOf(oldLeft),
                                    String.valueOf(oldTop),
                                    String.valueOf(oldRight),
                                    String.valueOf(oldBottom));
                        }
                    });
                }

                mWebLayout = webLayout;
                mWebView = webView;
                // Cleared before the message is sent, so Unity can call createWebView again from
                // its handler.
                mIsCreating = false;

                XGameActivity.SendMessageToUnity("OnWebViewCreate");
            }
        });
    }

    private WebView generateWebViewInst(final String jumpflag, final String jumpIgnore) {
        WebView webView = null;
        try {
            webView = new WebView(UnityPlayer.currentActivity);
            // Starts hidden; setWebViewVisibility(true) is needed to show it.
            webView.setVisibility(View.GONE);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);

            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean redirect = (jumpflag != null && !jumpflag.isEmpty() && url.indexOf(jumpflag) >= 0 )
                            && (jumpIgnore == null || jumpIgnore.isEmpty() || url.indexOf(jumpIgnore) < 0 );
                    // Any scheme not beginning with "http" always goes outside; "https" also
                    // passes this check.
                    redirect |= !url.startsWith("http");
                    if(redirect){
                        try {
                            Intent _intent = new Intent ("android.intent.action.VIEW" , Uri .parse (url));
                            _intent .addFlags (Intent . FLAG_ACTIVITY_NEW_TASK);
                            // With no activity nothing opens, but true is still returned, so the
                            // WebView does not load the link either.
                            Activity activity = XGameBridge.GetActivity();
                            if(activity != null)activity.startActivity(_intent);
                        }
                        catch(Exception e) {
                            // Unity learns of the failed launch as "false" plus the URL.
                            XGameActivity.SendMessageToUnity("OnWebViewUrlLoading", "false", url);
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            // Colour 0 is fully transparent, so the game shows through any part of the page that
            // has no background.
            webView.setBackgroundColor(0);

            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setDomStorageEnabled(true);   //允许DOM模型存储
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setCacheMode(-1);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        return webView;
    }

    // 加载地址
    public void loadUrl( final String url )
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() { if(mWebView != null){mWebView.loadUrl(url);}}
        });
    }

    /**
     * When a creation is still queued, the posted teardown runs after it and removes the view it
     * just built.
     */
    public void destroyWebView()
    {
        // Checked on the calling thread; if there is no view and none is being created, nothing is posted.
        if(null != mWebView || mIsCreating)
        {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDestroyWebView();
                }
            });
        }
    }

    /**
     * Runs only on the UI thread; it detaches the WebView, then the layout from its parent, then
     * destroys the WebView. The nulled fields make a second call do nothing.
     */
    private void onDestroyWebView(){
        if(null != mWebLayout){
            if(mWebView != null)mWebLayout.removeView(mWebView);
            ((ViewGroup) mWebLayout.getParent()).removeView(mWebLayout);
            mWebLayout = null;
        }
        if(mWebView != null)mWebView.destroy();
        mWebView = null;
    }

    // 设置边距
    public void setWebViewMargins( final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin )
    {
        // Built on the calling thread and applied on the UI thread; the margins are pixels that
        // inset the WebView from the edges of its full-screen layout.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != mWebView)
                    mWebView.setLayoutParams(layoutParams);
            }
        });
    }

    //设置显示隐藏
    public void setWebViewVisibility( final boolean visibility )
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != mWebView){
                    // Focus goes to the layout and then to the WebView, so key and text input
                    // reach the page.
                    if (visibility) {
                        mWebView.setVisibility(View.VISIBLE);
                        mWebLayout.requestFocus();
                        mWebView.requestFocus();
                    } else {
                        mWebView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
