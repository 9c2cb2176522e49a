package com.lorneren.webview;

import android.view.animation.Animation;

/**
 * Shows the fake page progress that CommonWebViewClient drives with its two animations.
 */
public interface ProgressListener {
    /**
     * Runs the given progress animation on the progress view.
     */
    void startProgress(Animation animation);

    void onProgressStart();

    void onProgressComplete();
}
