/*
 * Passes WebView page events on to a WebViewListener and can drive a two-stage fake progress bar.
 * When a page starts, progressListener receives the fake animation to play. When the page
 * finishes, it receives the real animation. This class listens to both animations: each start
 * reports onProgressStart, and only the end of the real animation reports onProgressComplete. SSL
 * errors are shown to the user, and the load is cancelled.
 */
package com.lorneren.webview;

import android.app.Activity;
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

    private static final String logTag = Logger.makeTag("CommonWebViewClient"); 

    /**
     * Every progress callback checks both this flag and progressListener, so progress reporting
     * stays off unless both are set.
     */
    private boolean fakeProgressEnabled;
    private ProgressListener progressListener;

    private Activity activity;
    private WebViewListener listener; 

    private Animation fakeProgressAnimation; 
    private Animation realProgressAnimation; 

    public CommonWebViewClient(Activity activity, WebViewListener listener, int mode) {
        this(activity, listener, false, null, mode);
    }

    
    public CommonWebViewClient(Activity activity, WebViewListener listener, boolean fakeProgress, ProgressListener progressListener, int mode) {
        this.activity = activity;
        this.listener = listener;
        fakeProgressEnabled = fakeProgress;
        this.progressListener = progressListener;

        // The animations load only when fake progress is requested. Otherwise they stay null.
        if (fakeProgress) { 
            initAnimations(activity);
        }
    }

    
    private void initAnimations(Activity activity) {
        fakeProgressAnimation = AnimUtils.loadAnimation(activity, "super_anim_web_fake_progress");
        fakeProgressAnimation.setAnimationListener(this);
        realProgressAnimation = AnimUtils.loadAnimation(activity, "super_anim_web_real_progress");
        realProgressAnimation.setAnimationListener(this);
    }

    
    public void enableFakeProgress(ProgressListener progressListener) {
        fakeProgressEnabled = true;
        this.progressListener = progressListener;
        // Each call loads new animation objects, which replace any objects loaded by the
        // constructor.
        initAnimations(activity);  
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fakeProgressEnabled && progressListener != null) {
            // The end of the fake animation is ignored, so completion is reported only after the
            // page has finished and the real animation has run out.
            if (animation == realProgressAnimation)
                progressListener.onProgressComplete(); 
        } 
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Both animations trigger this callback, so one page load can report onProgressStart
        // twice: once at page start and once at page finish.
        if (fakeProgressEnabled && progressListener != null) {
            progressListener.onProgressStart(); 
        }
    }

    @Override 
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (fakeProgressEnabled && progressListener != null) {
            progressListener.startProgress(realProgressAnimation); 
        }

        // listener is called without a null check, so it must be supplied.
        listener.onPageFinished(webView, url);
    }

    @Override 
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (fakeProgressEnabled && progressListener != null) {
            progressListener.startProgress(fakeProgressAnimation); 
        }

        listener.onPageStarted(webView, url, favicon);
    }

    @Override 
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        
        super.onReceivedError(view, errorCode, description, failingUrl);
        
        
    }

    // Shows an error dialog and cancels the load once it is dismissed
    @Override 
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The code -1 and the localized message from the "super_error_ssl" resource make up the
        // error that the dialog shows.
        ErrorInfo errorInfo = new ErrorInfo(-1, ResourceUtils.getString(SDKUtils.getContext(), "super_error_ssl"), "cwvc107159");  
        SDKDialog.showError(activity, errorInfo, new DialogInterface.OnClickListener() {
            @Override 
            public void onClick(DialogInterface dialog, int witch) {
                dialog.dismiss();
                // Cancelling the handler, rather than calling proceed, means the page behind the
                // certificate error is never loaded.
                handler.cancel(); 
            }
        });
    }

    @Override 
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // When the listener returns true, the WebView does not load the URL itself. When it
        // returns false, loading continues as normal.
        return listener.shouldOverrideUrl(webView, url);
    }

    @JavascriptInterface
    public String JS2And(final String type, final String data) {
        return "";
    }

}
