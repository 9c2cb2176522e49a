/*
 * Lets a player sign in with an account name and its inheritance code, and reports success to the
 * caller through the activity result. The start helpers put a flag in the intent that onCreate
 * reads to decide whether to prefill the account field. doLogin checks both fields, shows loading
 * and hands them to UserManager.quickLogin. On success it sets RESULT_LOGIN_SUCCESS with no result
 * data and finishes; on failure it shows an error dialog and stays open so the user can retry.
 */
package com.ew.intl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ew.intl.bean.AccountInfo;
import com.ew.intl.bean.UserData;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.BaseActivity;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;

/**
 * Login with an account name and its inheritance code. On success the result code is
 * RESULT_LOGIN_SUCCESS and the user is stored by the login; the caller reads it from there.
 */
public class InheritanceLoginActivity extends BaseActivity {

    /**
     * Request code used by the start overload that takes no request code; callers match it in
     * their own onActivityResult.
     */
    public static final int REQUEST_CODE_DEFAULT = 1280;
    public static final int RESULT_LOGIN_SUCCESS = 1281;
    private static final String KEY_FROM_AUTO_LOGIN = "FromAutoLogin";

    private EditText accountEt;
    private EditText codeEt;

    /**
     * Both start overloads go through startForResult, so this activity is always launched
     * expecting a result.
     */
    public static void start(Activity activity, boolean fromAutoLogin) {
        startForResult(activity, fromAutoLogin, REQUEST_CODE_DEFAULT);
    }

    public static void start(Activity activity, boolean fromAutoLogin, int requestCode) {
        startForResult(activity, fromAutoLogin, requestCode);
    }

    /**
     * Opened from auto login, the account field starts with the last account.
     */
    public static void startForResult(Activity activity, boolean fromAutoLogin, int requestCode) {
        Intent intent = new Intent(activity, InheritanceLoginActivity.class);
        intent.putExtra(KEY_FROM_AUTO_LOGIN, fromAutoLogin);
        AccountRepository.startActivityForResult(activity, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID("ew_activity_inheritance_login"));
        accountEt = (EditText) getView("ew_account_et");
        codeEt = (EditText) getView("ew_code_et");
        getView("ew_title_back").setOnClickListener(v -> onBackPressed());
        getView("ew_login_btn").setOnClickListener(v -> doLogin());
        // The prefill happens only on first creation, not when savedInstanceState is present, so a
        // recreated screen does not put the last account back over what the field was restored
        // with.
        if (savedInstanceState == null && getIntent().getBooleanExtra(KEY_FROM_AUTO_LOGIN, false)) {
            AccountInfo last = AccountRepository.getLastAccountInfo(this);
            // A missing last account, or one with an empty name, leaves the field blank.
            if (last != null && !TextUtils.isEmpty(last.getAccount())) {
                accountEt.setText(last.getAccount());
            }
        }
    }

    private void doLogin() {
        // Both values are trimmed, so input made only of spaces counts as empty and is rejected
        // below.
        String account = accountEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        // The account is checked before the code, so with both empty only the account message is
        // shown.
        if (TextUtils.isEmpty(account)) {
            showToast(getString("ew_error_account_empty"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getString("ew_error_inheritance_code_empty"));
            return;
        }
        showLoading();
        UserManager.quickLogin(this, account, code, true, new Callback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // Loading is hidden on both paths so the progress display does not outlive the
                // request.
                hideLoading();
                // setResult is called before finishSelf so the result code is in place when the
                // activity closes.
                setResult(RESULT_LOGIN_SUCCESS);
                finishSelf();
            }

            @Override
            public void onError(ExError error) {
                hideLoading();
                showOneBtnErrorDialog(getString("ew_error_login_fail"), error);
            }
        });
    }
}
