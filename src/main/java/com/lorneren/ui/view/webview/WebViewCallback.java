package com.lorneren.ui.view.webview;

import android.view.animation.Animation;

/**
 * Screen side of CommonWebViewClient's page progress: the client starts the progress animations
 * and reports when one begins and when the final one ends.
 */
public interface WebViewCallback {
    void startProgressAnimation(Animation progressAnim);

    void onProgressReset();

    void onProgressFinished();
}
