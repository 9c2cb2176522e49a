package com.ew.intl.open;

/**
 * The player's choice in the review dialog.
 */
public interface EwReviewListener {

    void onClickReview();

    void onClickRefused();

    void onClickNextTime();
}
