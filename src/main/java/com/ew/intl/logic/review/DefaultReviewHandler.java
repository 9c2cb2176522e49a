/*
 * Success is reported after either the store intent or the web fallback has been started. It is
 * not reported only if the fallback itself throws.
 */
package com.ew.intl.logic.review;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.util.LogUtil;

/**
 * Opens the game's store page, in the store app when there is one, else in the browser.
 */
class DefaultReviewHandler implements ReviewHandler {

    private static final String TAG = LogUtil.makeTag("DefaultReviewHandler");

    @Override
    public void showReview(Activity activity, Callback<Void> callback) {
        String pkg = activity.getPackageName();
        try {
            // Any exception from starting the market URI sends the same package id, for example
            // com.example.game, to the Play Store web page.
            AccountRepository.startIntent(activity,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)), false);
        } catch (Exception e) {
            LogUtil.d(TAG, "no store app, open in browser: " + e);
            AccountRepository.openUrl(activity, "https://play.google.com/store/apps/details?id=" + pkg);
        }
        // The callback is called without a null check, so the caller must pass a non-null one.
        callback.onSuccess(null);
    }
}
