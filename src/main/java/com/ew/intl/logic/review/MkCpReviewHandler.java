package com.ew.intl.logic.review;

import android.app.Activity;

import com.ew.intl.mkcp.MkCpManager;
import com.ew.intl.open.Callback;

/**
 * The review of the MkCp channel, through its client.
 */
class MkCpReviewHandler implements ReviewHandler {

    @Override
    public void showReview(Activity activity, Callback<Void> callback) {
        MkCpManager.getInstance().showReview(activity, callback);
    }
}
