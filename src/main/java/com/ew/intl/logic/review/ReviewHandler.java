package com.ew.intl.logic.review;

import android.app.Activity;

import com.ew.intl.open.Callback;

/**
 * Asks the player to rate the game.
 */
public interface ReviewHandler {
    void showReview(Activity activity, Callback<Void> callback);
}
