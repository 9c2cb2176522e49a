package com.lorneren.open;

/**
 * The three answers of the review prompt.
 */
public interface ReviewListener {

    void onClickReview();

    void onClickRefused();

    void onClickNextTime();
}
