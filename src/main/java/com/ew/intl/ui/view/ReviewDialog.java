/*
 * Shows a rating prompt with three buttons and reports the user's choice to an EwReviewListener.
 * showReviewDialog posts creation to the UI thread, and each onCreate increments ReviewManager's
 * review count. The left button dismisses, notifies onClickReview and starts ReviewManager's
 * review flow; the right button opens customer service through CsManager and dismisses and
 * notifies onClickRefused only from the callback given to it; the skip button and back both
 * dismiss and notify onClickNextTime.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ew.intl.R;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.image.CsManager;
import com.ew.intl.logic.review.ReviewManager;
import com.ew.intl.open.EwReviewListener;

/**
 * 此弹窗为好评弹窗
 */
public class ReviewDialog extends BaseDialog {

    private EwReviewListener listener;


    public ReviewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void showReviewDialog(Activity activity, EwReviewListener listener) {
        AccountRepository.runOnUiThread(() -> createDialog(activity, listener));
    }

    /**
     * Runs from onCreate, so the count rises each time the dialog is created, recreation included,
     * not when a button is chosen.
     */
    private void requestReview() {
        ReviewManager.getInstance().incrementReviewCount();
    }

    private void bindButtons() {
        findViewById(R.id.ew_left_btn).setOnClickListener(this::onReviewButtonClick);
        findViewById(R.id.ew_right_btn).setOnClickListener(v -> onRefuseClicked());
        findViewById(R.id.ew_skip_btn).setOnClickListener(v -> onNextTimeClicked());
    }

    private void onReviewClicked() {
        // Dismisses and notifies the listener before ReviewManager's review flow starts, so the
        // prompt is already gone when that flow opens.
        dismiss();
        if (listener != null) {
            listener.onClickReview();
        }
        ReviewManager.getInstance().showReview(getActivity(), null);
    }

    private void onRefuseClicked() {
        // The dialog stays open while customer service shows; dismissal and onClickRefused wait
        // for the callback CsManager invokes.
        CsManager.getInstance().showCustomerService(getActivity(), v -> {
            dismiss();
            if (listener != null) {
                listener.onClickRefused();
            }
        });
    }

    private void onNextTimeClicked() {
        dismiss();
        if (listener != null) {
            listener.onClickNextTime();
        }
    }

    /**
     * Back is handled here directly, so it still closes the dialog despite setCancelable(false)
     * and reports onClickNextTime.
     */
    @Override
    public void onBackPressed() {
        onNextTimeClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ew_dialog_review);
        restoreState(savedInstanceState);
        bindButtons();
        requestReview();
    }

    private static void createDialog(Activity activity, EwReviewListener listener) {
        // Style and layout come from compiled R ids rather than the name-based lookups the privacy
        // dialogs use; the owner activity is set before show() because the button handlers read
        // it.
        ReviewDialog dialog = new ReviewDialog(activity, R.style.ew_style_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOwnerActivity(activity);
        dialog.setListener(listener);
        dialog.show();
    }

    private void restoreState(Bundle savedInstanceState) {

    }

    private void onReviewButtonClick(View v) {
        onReviewClicked();
    }

    public void setListener(EwReviewListener listener) {
        this.listener = listener;
    }

}
