/*
 * A dialog that cannot be cancelled and registers a new platform account. The register button runs
 * validateInput(), which also copies the trimmed inputs into fields. It then chains three
 * requests: direct registration, a third-party login with the returned uid and token, and an
 * account login with the uid and token that login gives back. On success the account is saved at
 * the top of the saved list, and the caller's callback gets true unless an auth dialog takes over.
 * Any failure closes the loading indicator and toasts the error's message.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ew.intl.R;
import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.PlatUserData;
import com.ew.intl.bean.UserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.ui.activity.CommonWebActivity;
import com.ew.intl.util.AppUtils;
import com.ew.intl.util.LogUtil;
import com.ew.intl.vnbh.SavedAccount;
import com.ew.intl.vnbh.SavedAccountManager;

import java.util.List;

public class VnBhRegisterDialog extends BaseDialog implements ImageCheckBox.CheckBoxListener {

    private static final String TAG = LogUtil.makeTag("VnBhRegisterDialog");

    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private ImageCheckBox agreeCheckBox;
    private TextView uaText;

    private Callback<Boolean> callback;

    private boolean rememberPassword;

    public VnBhRegisterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each request starts only after the previous one succeeds. The loading indicator shown here
     * is closed only in showRegisterError or handleRegisterSuccess.
     */
    private void register() {
        if (!validateInput(true)) {
            return;
        }
        LoadingManager.getInstance().showLoading(getActivity());
        // account and password are the fields that validateInput has just filled; the password is
        // passed through AppUtils.encode before it is sent.
        EwApiRequests.platDirectRegister(account, AppUtils.encode(password),
                new Callback<PlatUserData>() {
                    @Override
                    public void onError(ExError error) {
                        showRegisterError(error);
                    }

                    @Override
                    public void onSuccess(PlatUserData data) {
                        // Both the name and the uid are set to the platform uid, and the secret
                        // and display name are left empty.
                        ThirdUserInfo userInfo = new ThirdUserInfo();
                        userInfo.setThirdName(data.getUid());
                        userInfo.setThirdUid(data.getUid());
                        userInfo.setThirdToken(data.getToken());
                        userInfo.setThirdSecret("");
                        userInfo.setThirdDisplayName("");
                        userInfo.setAccountType(100);
                        EwApiRequests.thirdPartyLogin(AccountRepository.getContext(), userInfo,
                                new Callback<UserData>() {
                                    @Override
                                    public void onError(ExError error) {
                                        showRegisterError(error);
                                    }

                                    @Override
                                    public void onSuccess(UserData data) {
                                        // Uses the uid and token from the third-party login
                                        // result, not those from registration.
                                        EwApiRequests.loginAccount(AccountRepository.getContext(),
                                                data.getUid(), data.getToken(), new Callback<UserData>() {
                                                    @Override
                                                    public void onError(ExError error) {
                                                        showRegisterError(error);
                                                    }

                                                    @Override
                                                    public void onSuccess(UserData data) {
                                                        // The account and password saved are the ones typed
                                                        // into the dialog, not values returned by the
                                                        // server.
                                                        handleRegisterSuccess(data, account, password);
                                                    }
                                                });

                                    }
                                });
                    }
                });
    }

    /**
     * The two link labels are formatted into the agreement sentence, then located by indexOf, so
     * each gets a click span and the main color over its first occurrence. Both labels must appear
     * in the formatted string, because indexOf returns -1 otherwise and setSpan rejects that
     * range.
     */
    private Spannable buildUserAgreementText() {
        String privacyPolicyTxt = getStringFormatted(R.string.ew_privacy_policy_btn);
        String termOfUse = getStringFormatted(R.string.ew_term_of_use_btn);
        String uaText = getStringFormatted(R.string.ew_vn_bh_ua, termOfUse, privacyPolicyTxt);
        Spannable spannable = new SpannableString(uaText);

        int privacyPolicyStart = uaText.indexOf(privacyPolicyTxt);
        ClickableSpan privacyPolicyClickSpan = new ClickableSpan() {
            // Opens the privacy policy URL from the current config in CommonWebActivity, titled
            // with the link label.
            @Override
            public void onClick(View widget) {
                CommonWebActivity.start(
                        getActivity(), privacyPolicyTxt,
                        DataManager.getInstance().getConfig(AccountRepository.getContext()).getPrivacyPolicyUrl(),
                        false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link drawing but removes the underline; the color comes from
                // the ForegroundColorSpan set over the same range.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        spannable.setSpan(privacyPolicyClickSpan, privacyPolicyStart,
                privacyPolicyStart + privacyPolicyTxt.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan uaForeSpan = new ForegroundColorSpan(
                getContext().getColor(R.color.ew_color_main));
        spannable.setSpan(uaForeSpan, privacyPolicyStart,
                privacyPolicyStart + privacyPolicyTxt.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int uaStart = uaText.indexOf(termOfUse);
        ClickableSpan uaClickSpan = new ClickableSpan() {
            // Same as the privacy link, but opens the terms-of-use URL under its own label.
            @Override
            public void onClick(View widget) {
                CommonWebActivity.start(
                        getActivity(), termOfUse,
                        DataManager.getInstance().getConfig(AccountRepository.getContext()).getTermsOfUseUrl(),
                        false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        spannable.setSpan(uaClickSpan, uaStart, uaStart + termOfUse.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan ppForeSpan = new ForegroundColorSpan(
                getContext().getColor(R.color.ew_color_main));
        spannable.setSpan(ppForeSpan, uaStart, uaStart + termOfUse.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Passes the same callback on, so the original caller still gets the result through the login
     * flow.
     */
    private void showLoginDialog() {
        dismiss();
        VnBhLoginDialog.show(getOwnerActivity(), callback);
    }

    /**
     * The box starts unchecked with this dialog as its listener.
     */
    private void initCheckBox() {
        agreeCheckBox.init(R.drawable.ew_checkbox_checked,
                R.drawable.ew_checkbox_uncheck,
                false,
                this);
    }


    private void initViews() {
        accountEdit = findViewById(R.id.ew_account_et);
        passwordEdit = findViewById(R.id.ew_psw_et);
        confirmPasswordEdit = findViewById(R.id.ew_psw_confirm_et);
        agreeCheckBox = findViewById(R.id.ew_checkbox);
        uaText = findViewById(R.id.ew_ua_tv);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the highlight color is used
        // for a pressed link.
        uaText.setHighlightColor(getContext().getColor(R.color.ew_translucent));
        uaText.setMovementMethod(LinkMovementMethod.getInstance());
        uaText.setText(buildUserAgreementText());

        findViewById(R.id.ew_back_btn).setOnClickListener(this::onBackClicked);
        findViewById(R.id.ew_register_btn).setOnClickListener(v -> register());
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ew_dialog_vnbh_register);

        prepareContent(savedInstanceState);

        // setContentView must run before initViews so the views can be found, and initCheckBox
        // needs the agreeCheckBox that initViews assigns.
        initViews();
        initCheckBox();
    }

    /**
     * validateInput writes these on every check and register's callbacks read them, so they hold
     * the trimmed text from the last attempt.
     */
    private String account, password, confirmPassword;

    private void onBackClicked(View v) {
        showLoginDialog();
    }

    /**
     * Rules are checked in order: account not empty and 6 to 20 characters after trimming, the
     * same for the password, confirmation not empty and equal to the password, and agreement
     * checked. When tip is true, the first rule that fails shows its toast; for example, account
     * "abc12" (5 characters) stops at the length rule.
     */
    private boolean validateInput(boolean tip) {
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            if (tip) {
                showToastRes(R.string.ew_vn_bh_err_account_empty);
            }
            return false;
        }
        if (account.length() < 6 || account.length() > 20) {
            if (tip) {
                showToastRes(R.string.ew_vn_bh_err_account_length);
            }
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            if (tip) {
                showToastRes(R.string.ew_vn_bh_err_psw_empty);
            }
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            if (tip) {
                showToastRes(R.string.ew_vn_bh_err_psw_length);
            }
            return false;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            if (tip) {
                showToastRes(R.string.ew_vn_bh_err_confirm_psw_empty);
            }
            return false;
        }
        if (!TextUtils.equals(password, confirmPassword)) {
            if (tip) {
                showToastRes(R.string.ew_vn_bh_err_confirm_psw_invalid);
            }
            return false;
        }
        // The checkbox state is read only here, since onCheckChanged does nothing.
        if (!agreeCheckBox.isChecked()) {
            if (tip) {
                showToastRes(R.string.ew_vn_bh_err_ua_uncheck);
            }
            return false;
        }
        return true;
    }

    /**
     * Creation is posted through AccountRepository instead of running inside the caller's call.
     * rememberPassword decides whether the password is saved with the account.
     */
    public static void show(Activity activity, boolean rememberPassword,
                             Callback<Boolean> callback) {
        AccountRepository.post(new Runnable() {
            @Override
            public void run() {
                createAndShow(activity, callback, rememberPassword);
            }
        });
    }

    private static void createAndShow(Activity activity, Callback callback, boolean rememberPassword) {
        VnBhRegisterDialog dialog = new VnBhRegisterDialog(activity, R.style.ew_style_dialog);
        // Neither outside touches nor the back key close the dialog; the owner activity is stored
        // so it can be handed to the login dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOwnerActivity(activity);
        dialog.setCallback(callback);
        dialog.setRememberPassword(rememberPassword);
        dialog.show();
    }

    public void setCallback(Callback<Boolean> callback) {
        this.callback = callback;
    }

    private void handleRegisterSuccess(UserData userData, String account, String password) {
        LoadingManager.getInstance().dismissDialog();
        // Move this account to the top of the saved list; the password is kept only when remembered
        List<SavedAccount> savedAccounts = SavedAccount.loadAll();
        SavedAccount savedAccount = new SavedAccount(account, rememberPassword ? password : "");
        // Breaking right after remove ends the for-each before its iterator touches the changed
        // list; only the first matching entry is removed.
        for (SavedAccount sa : savedAccounts) {
            if (sa.getAccount().equals(account)) {
                savedAccounts.remove(sa);
                break;
            }
        }
        savedAccounts.add(0, savedAccount);
        SavedAccount.saveAll(savedAccounts);
        SavedAccountManager.notifyResult(1, null);

        // The auth dialog is shown only when the config's auth mode is not -1 and the user's auth
        // status is neither -1 nor 1. It takes the callback, so in that case success is reported
        // from there, not from here.
        if (DataManager.getInstance().getConfig(AccountRepository.getContext()).getAuthMode() != -1
                && userData.getAuthStatus() != -1
                && userData.getAuthStatus() != 1) {
            VnBhAuthDialog.show(getActivity(), callback);
        } else {
            if (callback != null) {
                callback.onSuccess(true);
            }
        }
        // This dialog is dismissed in both branches, after the auth dialog or the callback has
        // been started.
        dismiss();
    }

    /**
     * Empty, so the system back key does nothing; the on-screen back button is the way back to the
     * login dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCheckChanged(boolean checked) {

    }

    /**
     * Closes the loading indicator shown by register and toasts the message carried by the error.
     */
    private void showRegisterError(ExError e) {
        LoadingManager.getInstance().dismissDialog();
        showToast(e.getMsg());
    }

    private void prepareContent(Bundle savedInstanceState) {

    }
}
