/*
 * Drives a two-phase progress bar and receives page script calls for CommonWebView. When animated,
 * page start hands a fake progress animation to the callback and page finish hands a real one.
 * This class listens to both, reporting a reset when either starts and completion only when the
 * real one ends. Script calls to JS2And go to the JsBridge with the activity and the bridge flag.
 * Page errors are only logged, and SSL errors are never allowed to proceed.
 */
package com.lorneren.ui.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorneren.logic.SDKUtils;
import com.lorneren.open.ErrorInfo;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.AnimUtils;
import com.lorneren.util.Logger;
import com.lorneren.util.ResourceUtils;

public class CommonWebViewClient extends WebViewClient implements Animation.AnimationListener {

    private static final String TAG = Logger.makeTag("CommonWebViewClient");

    private Context context;
    private JsBridge jsBridge;
    private WebViewCallback callback;
    /**
     * Passed unchanged to every JsBridge.dispatch call.
     */
    private int bridgeFlag;
    private Animation realProgressAnim;
    private Animation fakeProgressAnim;

    //是否显示进度条动画 默认显示
    private boolean animated;

    public CommonWebViewClient(Context context, JsBridge jsBridge, WebViewCallback callback, int bridgeFlag) {
        // Defaults animated to true.
        this(context, jsBridge, callback, bridgeFlag, true);
    }

    public CommonWebViewClient(Context context, JsBridge jsBridge, WebViewCallback callback, int bridgeFlag, boolean animated) {
        this.context = context;
        this.jsBridge = jsBridge;
        this.callback = callback;
        this.bridgeFlag = bridgeFlag;
        this.animated = animated;
        initAnimations();
    }

    private void initAnimations() {
        // When not animated, the two animations stay null; every handler below checks animated
        // first, so null is never passed on.
        if (this.animated) {
            loadAnimations();
        }
    }

    private void loadAnimations() {
        this.fakeProgressAnim = AnimUtils.loadAnimation(context, "super_anim_web_fake_progress");
        this.fakeProgressAnim.setAnimationListener(this);
        this.realProgressAnim = AnimUtils.loadAnimation(context, "super_anim_web_real_progress");
        this.realProgressAnim.setAnimationListener(this);
    }

    @JavascriptInterface
    public String JS2And(String args, String body) {
        if (jsBridge != null) {
            return this.jsBridge.dispatch((Activity) context, args, body, bridgeFlag);
        }
        return null;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.animated && callback != null) {
            callback.onProgressReset();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The end of the fake animation is ignored, so only a finished page load can report the
        // progress done.
        if (this.animated && callback != null && animation == realProgressAnim) {
            callback.onProgressFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (this.animated && callback != null) {
            callback.startProgressAnimation(fakeProgressAnim);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.animated && callback != null) {
            callback.startProgressAnimation(realProgressAnim);
        }
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.e(TAG, "onReceivedError: errorCode=%d, description=%s, failingUrl=%s", errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Logger.e(TAG, "onReceivedSslError: error: %s", error);
        // With an activity, the load stays pending until the player presses the error dialog's
        // button, which cancels it; without an activity it is cancelled at once.
        if (context instanceof Activity) {
            SDKDialog.showError(context, new ErrorInfo(-1, ResourceUtils.getString(SDKUtils.getContext(), "super_error_ssl"), "cwvc89166"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.cancel();
                        }
                    });
        } else {
            handler.cancel();
        }
    }
}
