/*
 * Shows a notice page in CommonWebView with back and close buttons, launched through start with a
 * URL. onCreate restores the URL (from saved state first, otherwise from the intent), binds the
 * views and loads the page; an empty URL finishes the screen at once. Each place that finishes the
 * screen goes through finishWithNoticeCleanup, which first tells NoticeManager to run its pending
 * callback. At the first page of history, the back key asks for confirmation in a dialog instead
 * of finishing straight away.
 */
package com.lorneren.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.lorneren.logic.NoticeManager;
import com.lorneren.logic.SDKUtils;
import com.lorneren.ui.view.webview.CommonWebView;
import com.lorneren.ui.view.webview.WebViewCallback;
import com.lorneren.util.ClickUtils;
import com.lorneren.util.StringUtils;

/**
 * 显示我们获取到的公告
 * 调用start方法来启动
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener, WebViewCallback {
    private View backButton;
    private View closeButton;
    private View progressBar;
    private CommonWebView webView;
    private String url;

    /**
     * The key is "URL", unlike CommonWebActivity's "Url". The two screens do not share extras.
     */
    private static final String urlKey = "URL";

    /**
     * 启动公告界面
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra(urlKey, url);
        SDKUtils.startActivityWithIntent(context, intent);
    }

    /**
     * 结束本界面, 并且通知NoticeManager执行它的回调
     */
    private void finishWithNoticeCleanup() {
        // 执行Notice积压的回调
        NoticeManager.getInstance().notifyPendingCallback();
        // 结束界面
        finishSafely();
    }

    /**
     * 加载Url
     */
    private void loadPage() {
        // setup runs before the emptiness check, so the web view is set up even when the screen is
        // about to close.
        webView.setup(this);
        // 链接为空时直接结束
        if (StringUtils.isEmpty(url)) {
            finishWithNoticeCleanup();
            return;
        }

        webView.loadUrl(url);
    }

    /**
     * 初始化界面上的view
     */
    private void initViews() {
        backButton = findViewByName("super_back_btn");
        backButton.setOnClickListener(this);
        closeButton = findViewByName("super_close_btn");
        closeButton.setOnClickListener(this);

        progressBar = findViewByName("super_progress_bar");
        webView = findViewByName("super_web_view");
    }

    @Override
    public void onBackPressed() {
        // 如果Web页面可以后退, 就后退
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The dialog shows "super_close" as its message. The "super_cancel" button and the
            // extra listener only dismiss it. The "super_sure" button dismisses it and then
            // finishes the screen through finishWithNoticeCleanup.
            showThreeButtonDialogWithText(getStringRes("super_close"),
                    getStringRes("super_cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getStringRes("super_sure"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishWithNoticeCleanup();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // ClickUtils.isFastClick decides whether a tap came too soon after the previous one; such
        // taps are dropped before any button handling.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(closeButton)) {
            finishWithNoticeCleanup();
        } else if (v.equals(backButton)) {
            // At the first page of history the back button does nothing. The system back key
            // instead offers to close the screen.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, because initViews looks up its views by name inside it.
        setContentView(getLayoutId("super_activity_notice"));
        restoreState(savedInstanceState);
        initViews();
        loadPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base onDestroy, the same order as in
        // CommonWebActivity.
        webView.destroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Here the URL is stored after super.onSaveInstanceState; it still ends up in the same
        // bundle, which restoreState reads on recreation.
        outState.putString(urlKey, url);
    }

    /**
     * 从bundle中恢复我们需要的数据
     */
    private void restoreState(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so a recreated screen reloads the URL it was
        // showing.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(urlKey);
        } else {
            Intent intent = getIntent();
            url = intent.getStringExtra(urlKey);
        }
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
    public void onProgressReset() {
        // Makes the progress bar visible again through resetView when the page reports a progress
        // reset.
        resetView(progressBar);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
