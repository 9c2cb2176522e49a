/*
 * Signs a user in with a platform account and password and returns the account to the caller as
 * PlatUserData under KEY_PLAT_USER with RESULT_PLAT_LOGIN. It also opens PlatRegisterActivity,
 * either to register or to reset a password, each under its own private request code.
 * onActivityResult tells those two replies apart: a register that ends in a login passes its
 * account straight on through finishWithUser, and a reset fills the account field and clears the
 * password.
 */
package com.ew.intl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.PlatUserData;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.BaseActivity;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.util.AppUtils;

/**
 * Platform account login, with links to register and to reset the password. A login (or a
 * register from here) finishes with RESULT_PLAT_LOGIN and the account under KEY_PLAT_USER.
 */
public class PlatLoginActivity extends BaseActivity {

    /**
     * Default request code for the callers' onActivityResult; the private codes below only label
     * the screens this one opens.
     */
    public static final int REQUEST_CODE_DEFAULT = 1284;
    public static final int RESULT_PLAT_LOGIN = 1285;
    public static final String KEY_PLAT_USER = "PlatUserInfo";
    /**
     * REQUEST_REGISTER and REQUEST_RESET only need to differ from each other, because they are
     * matched only in this activity's own onActivityResult.
     */
    private static final int REQUEST_REGISTER = 1286;
    private static final int REQUEST_RESET = 1287;

    private EditText accountEt;
    private EditText passwordEt;

    public static void start(Activity activity) {
        startForResult(activity, REQUEST_CODE_DEFAULT);
    }

    public static void start(Activity activity, int requestCode) {
        startForResult(activity, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        AccountRepository.startActivityForResult(activity, new Intent(activity, PlatLoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID("ew_activity_plat_login"));
        accountEt = (EditText) getView("ew_account_et");
        passwordEt = (EditText) getView("ew_psw_et");
        getView("ew_title_back").setOnClickListener(v -> onBackPressed());
        getView("ew_login_btn").setOnClickListener(v -> doLogin());
        getView("ew_register_btn").setOnClickListener(v ->
                PlatRegisterActivity.startForResult(this, false, REQUEST_REGISTER));
        getView("ew_forget_psw_btn").setOnClickListener(v ->
                PlatRegisterActivity.startResetPassword(this, REQUEST_RESET));
    }

    private void doLogin() {
        String account = accountEt.getText().toString().trim();
        // The password is trimmed before encoding, so leading and trailing spaces never reach the
        // server.
        String password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(getString("ew_error_account_empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString("ew_error_password_empty"));
            return;
        }
        showLoading();
        // Only the output of AppUtils.encodePassword is sent; the typed password is not passed to
        // the request.
        EwApiRequests.platLogin(account, AppUtils.encodePassword(password), new Callback<PlatUserData>() {
            @Override
            public void onSuccess(PlatUserData data) {
                hideLoading();
                finishWithUser(data);
            }

            @Override
            public void onError(ExError error) {
                hideLoading();
                showOneBtnErrorDialog(getString("ew_error_login_fail"), error);
            }
        });
    }

    /**
     * Shared by a direct login and a register that finished as a login, so the caller gets the
     * same result code and extra either way.
     */
    private void finishWithUser(PlatUserData data) {
        Intent result = new Intent();
        result.putExtra(KEY_PLAT_USER, data);
        setResult(RESULT_PLAT_LOGIN, result);
        finishSelf();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A register reply is accepted only with RESULT_PLAT_LOGIN, which PlatRegisterActivity
        // sets after a plain register; a user who backs out of it gets no result and this screen
        // stays open.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_PLAT_LOGIN && data != null) {
            finishWithUser((PlatUserData) data.getSerializableExtra(KEY_PLAT_USER));
        } else if (requestCode == REQUEST_RESET && resultCode == RESULT_OK && data != null) {
            // After a password reset the account comes back under KEY_ACCOUNT; the password field
            // is cleared so the user types the new password.
            accountEt.setText(data.getStringExtra(PlatRegisterActivity.KEY_ACCOUNT));
            passwordEt.setText("");
        }
    }
}
