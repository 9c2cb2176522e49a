/*
 * Opens a web page: start either hands the URL to the browser or launches this screen with title
 * and URL as intent extras. onCreate reads them back, preferring saved state after recreation,
 * then builds the title bar and web view before loading. The title bar's three buttons map to
 * history-aware back, close and reload, and the system back key shares the same history logic.
 */
package com.ew.intl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.BaseActivity;
import com.ew.intl.ui.view.TitleBar;
import com.ew.intl.util.LogUtil;

/**
 * An in-app web page with a title bar: back walks the page history, close leaves, the second
 * icon reloads.
 */
public class CommonWebActivity extends BaseActivity implements TitleBar.TitleBarListener {

    private static final String TAG = LogUtil.makeTag("CommonWebActivity");
    /**
     * The same keys name both the intent extras and the saved-state entries, so onCreate reads
     * either source with one lookup.
     */
    private static final String KEY_TITLE = "Title";
    private static final String KEY_URL = "Url";

    private String title;
    private String url;
    private WebView webView;
    private View progressBar;

    /**
     * Opens the URL here, or in the browser when openInBrowser is set. An empty URL does nothing.
     */
    public static void start(Context context, String title, String url, boolean openInBrowser) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "start: url is empty");
            return;
        }
        if (openInBrowser) {
            AccountRepository.openUrl(context, url);
            return;
        }
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        AccountRepository.startActivity(context, intent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID("ew_activity_common_web"));
        // Saved state wins after recreation; it holds the starting URL, so the page reloads from
        // the start rather than from where the user had navigated.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (source != null) {
            title = source.getString(KEY_TITLE);
            url = source.getString(KEY_URL);
        }
        // initViews must run first because it assigns webView; a null URL loads an empty string
        // instead.
        initViews();
        webView.loadUrl(url == null ? "" : url);
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) getView("ew_title_bar");
        titleBar.setup(this, this);
        titleBar.setLeftIcon("ew_icon_back").setRightIcon("ew_icon_close")
                .setSecondRightIcon("ew_icon_refresh").setCenterText(title);
        progressBar = getView("ew_progress_bar");
        webView = (WebView) getView("ew_web_view");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link clicks inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, so at 60 the bar stays visible and at 100 it hides.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_URL, url);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // One step back per press; with no history left the screen closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishSelf();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onRightClick() {
        finishSelf();
    }

    @Override
    public void onSecondRightClick() {
        webView.reload();
    }
}
