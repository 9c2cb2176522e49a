/*
 * Shows a web page in CommonWebView under a TitleBar, launched through start with a title and URL
 * placed in the intent. onCreate sets the layout, restores the title and URL, binds the views,
 * then sets up the web view with this activity as its WebViewCallback and loads the URL. The title
 * bar's callbacks map to reload, close and back. Back walks the web history before it finishes the
 * activity, and the progress callbacks drive the progress bar view.
 */
package com.lorneren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.lorneren.logic.SDKUtils;
import com.lorneren.ui.view.TitleBar;
import com.lorneren.ui.view.webview.CommonWebView;
import com.lorneren.ui.view.webview.WebViewCallback;
import com.lorneren.util.ActivityInitializer;
import com.lorneren.util.ResourceUtils;

/**
 * 通用的web界面
 * 使用CommonWebActivity.start方法来启动
 */
public class CommonWebActivity extends BaseActivity implements TitleBar.TitleBarListener, WebViewCallback {
    private TitleBar titleBar;
    private View progressBar;
    private CommonWebView webView;
    private String title;
    private String url;

    /**
     * These keys serve both as intent extras and as saved-state keys: start and
     * onSaveInstanceState write them, and restoreState reads them.
     */
    private static final String titleKey = "Title";
    private static final String urlKey = "Url";

    /**
     * 启动一个CommonWebActivity
     *
     * @param title web界面Title
     * @param url   web界面url
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(titleKey, title);
        intent.putExtra(urlKey, url);
        SDKUtils.startActivityWithIntent(context, intent);
    }

    /**
     * 结束本界面
     */
    private void finishSelf() {
        finishSafely();
    }

    /**
     * 加载网页
     */
    private void loadPage() {
        // setup runs before loadUrl so that the callbacks are in place when loading begins.
        webView.setup(this);
        webView.loadUrl(url);
    }

    /**
     * 初始化各个view
     */
    private void initViews() {
        titleBar = findViewByName("super_title_bar");
        titleBar.init(this, this);
        titleBar.setTitle(title);
        // setRightIconVisible returns the title bar, so the second call chains onto it and both
        // right icons are shown.
        titleBar.setRightIconVisible(true).setRightSecondIconVisible(true);
        progressBar = findViewByName("super_progress_bar");
        webView = findViewByName("super_web_view");
    }

    @Override
    public void onBackPressed() {
        // 如果Web页面可以后退, 就后退
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // 后退到了尽头, 则关闭本Activity
            finishSelf();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 传递Result
        webView.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(titleKey, title);
        outState.putString(urlKey, url);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewByName only searches this
        // activity's content view.
        setContentView(ResourceUtils.getLayoutId(this, "super_activity_common_web"));
        ActivityInitializer.init(this);
        // restoreState runs before initViews and loadPage, since initViews sets the title and
        // loadPage reads the URL.
        restoreState(savedInstanceState);
        initViews();
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here super.onDestroy runs first and the web view is destroyed after it, so the base
        // class dismisses any loading dialog before the page is torn down.
        webView.destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The base class already hides the bars on a focus gain, so hideSystemUi runs twice
            // each time.
            hideSystemUi();
        }
    }

    /**
     * 从bundle中恢复我们需要的数据
     */
    private void restoreState(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so a recreated activity keeps the values it
        // had. Without either source, title and url stay null.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(titleKey);
            url = savedInstanceState.getString(urlKey);
        } else {
            Intent intent = getIntent();
            title = intent.getStringExtra(titleKey);
            url = intent.getStringExtra(urlKey);
        }
    }

    @Override
    public void onProgressReset() {
        // resetView makes the progress bar visible again when the page signals a progress reset.
        resetView(progressBar);
    }

    @Override
    public void onRefresh() {
        // 重新加载
        webView.reload();
    }

    @Override
    public void onClose() {
        // 关闭
        finishSelf();
    }

    @Override
    public void onBack() {
        // 后退
        onBackPressed();
    }

    // ===================================interface callback===============================================

    @Override
    public void startProgressAnimation(Animation progressAnim) {
        progressBar.startAnimation(progressAnim);
    }

    @Override
    public void onProgressFinished() {
        setViewVisible(progressBar, true);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
