/*
 * Asks the user for name, email, phone and birthday, then submits them through
 * EwApiRequests.submitRealName while a loading indicator is shown. show() builds the
 * non-cancelable dialog through AccountRepository.runOnUiThread. onCreate then sets the layout,
 * binds the fields and sets the skip button's visibility from the config's skip mode. Both a
 * successful submit and the skip button end in notifySuccess, which reports true to the callback
 * and dismisses the dialog. Validation failures and request errors show a toast and leave the
 * dialog open.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ew.intl.R;
import com.ew.intl.api.EwApiRequests;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.ui.activity.DatePickerActivity;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ValidateUtil;
import com.ew.intl.vnbh.VnBhAuthInfo;

public class VnBhAuthDialog extends BaseDialog {

    private static final String TAG = LogUtil.makeTag("VnBhAuthDialog");

    private EditText nameEdit;
    private EditText emailEdit;
    private EditText phoneEdit;
    private EditText birthdayEdit;

    private View skipButton;

    private Callback<Boolean> callback;

    public VnBhAuthDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void show(final Activity activity, final Callback<Boolean> callback) {
        AccountRepository.runOnUiThread(() -> {
            VnBhAuthDialog authDialog = new VnBhAuthDialog(activity, R.style.ew_style_dialog);
            authDialog.setCanceledOnTouchOutside(false);
            authDialog.setCancelable(false);
            authDialog.setOwnerActivity(activity);
            authDialog.setCallback(callback);
            authDialog.show();
        });
    }

    /**
     * Left empty so the back key never closes the dialog. Cancel and outside touch are also off,
     * so the dialog closes through notifySuccess, after a successful submit or a skip.
     */
    @Override
    public void onBackPressed() {
    }

    private void onSubmitClicked(View view) {
        submit();
    }

    /**
     * Returns early when collectInput rejects the input, since collectInput has already shown the
     * reason.
     */
    private void submit() {
        VnBhAuthInfo auth = collectInput(true);
        if (auth == null) {
            return;
        }

        // The loading indicator is dismissed in both callbacks, so it does not outlive the
        // request.
        LoadingManager.getInstance().showLoading(getActivity());
        EwApiRequests.submitRealName(AccountRepository.getContext(), auth, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                LoadingManager.getInstance().dismissDialog();
                notifySuccess();
            }

            @Override
            public void onError(ExError error) {
                LoadingManager.getInstance().dismissDialog();
                // On error the dialog stays open with the fields kept, so the user can correct
                // them and submit again.
                showToast(error.getMsg());
            }
        });
    }

    private void refreshSkipButton() {
        // A skip mode of 1 hides the skip button; any other value shows it.
        if (DataManager.getInstance().getConfig(AccountRepository.getContext()).getSkipMode() == 1) {
            hideView(skipButton, true);
        } else {
            showView(skipButton);
        }
    }

    private void bindViews() {
        nameEdit = findViewById(R.id.ew_name_et);
        emailEdit = findViewById(R.id.ew_email_et);
        phoneEdit = findViewById(R.id.ew_phone_et);
        birthdayEdit = findViewById(R.id.ew_birthday_et);
        // Opens the date picker with the field's current text, and writes the picked date back
        // through setBirthday.
        birthdayEdit.setOnClickListener(view -> {
            pickBirthday(birthdayEdit.getText().toString(), this::setBirthday);
        });
        skipButton = findViewById(R.id.ew_skip_btn);
        // Skipping reports success without any input, the same as a completed submission.
        skipButton.setOnClickListener(view -> notifySuccess());
        findViewById(R.id.ew_submit_btn).setOnClickListener(view -> onSubmitClicked(view));
    }

    /**
     * A null callback is allowed, and the dialog is dismissed either way. The callback only ever
     * receives true.
     */
    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess(true);
        }
        dismiss();
    }

    private void setBirthday(String date) {
        birthdayEdit.setText(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can only be bound after setContentView, and refreshSkipButton needs skipButton to
        // be bound, so these calls must run in this order.
        setContentView(R.layout.ew_dialog_vnbh_auth);
        bindViews();
        refreshSkipButton();
    }

    /**
     * Checks the fields in order: name, email (empty, then format via ValidateUtil), phone, then
     * birthday. It returns null at the first failure, and showHint decides whether that failure is
     * toasted. Example: name "Ann" with email "ann@" fails the format check, so phone and birthday
     * are never read. Name, email and phone are trimmed, while the birthday is taken exactly as
     * written.
     */
    private VnBhAuthInfo collectInput(boolean showHint) {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            if (showHint) {
                showToastRes(R.string.ew_vn_bh_err_name_empty);
            }
            return null;
        }
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            if (showHint) {
                showToastRes(R.string.ew_vn_bh_err_email_empty);
            }
            return null;
        } else if (!ValidateUtil.isValidEmail(email)) {
            if (showHint) {
                showToastRes(R.string.ew_vn_bh_err_email_invalid);
            }
            return null;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            if (showHint) {
                showToastRes(R.string.ew_vn_bh_err_phone_empty);
            }
            return null;
        }
        String birthday = birthdayEdit.getText().toString();
        if (TextUtils.isEmpty(birthday)) {
            if (showHint) {
                showToastRes(R.string.ew_vn_bh_err_birthday_empty);
            }
            return null;
        }
        VnBhAuthInfo auth = new VnBhAuthInfo();
        auth.setName(name);
        auth.setEmail(email);
        auth.setPhone(phone);
        auth.setBirthday(birthday);
        return auth;
    }

    public void setCallback(Callback<Boolean> callback) {
        this.callback = callback;
    }

    private void pickBirthday(String current, SimpleCallback<String> callback) {
        DatePickerActivity.start(getContext(), current, callback);
    }
}
