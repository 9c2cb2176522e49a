/*
 * Drives one form, account, optional e-mail code, password and confirmation, through three modes
 * chosen from the launching intent: a plain register, a register for binding, and a password
 * reset. The mode decides the title, the code type sent by sendCode, which request submit makes
 * and how the outcome leaves the screen. A plain register returns the new account as a platform
 * login result, a reset returns RESULT_OK with the account, and a bind passes the account to
 * PlatBinder. The bindHandled flag makes PlatBinder hear from one instance at most once, either
 * the new account or null when the user backs out.
 */
package com.ew.intl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.PlatUserData;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.bind.PlatBinder;
import com.ew.intl.open.BaseActivity;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.util.AppUtils;

/**
 * Creates a platform account, or sets a new password for one, in one form: account, e-mail code
 * (when asked for), password and its confirmation. A register for binding hands the account to
 * PlatBinder (null when the user leaves); any other register finishes with the account as the
 * login result. A reset finishes with RESULT_OK and the account under KEY_ACCOUNT.
 */
public class PlatRegisterActivity extends BaseActivity {

    public static final String KEY_ACCOUNT = "Account";
    private static final String KEY_MODE = "Mode";
    private static final String KEY_WITH_CODE = "WithCode";
    /**
     * Mode values travel in the intent under KEY_MODE; a missing extra is read as MODE_REGISTER.
     */
    private static final int MODE_REGISTER = 0;
    private static final int MODE_BIND = 1;
    private static final int MODE_RESET = 2;
    /**
     * Code type sent with platSendCode: reset mode sends CODE_TYPE_RESET, and both register and
     * bind send CODE_TYPE_REGISTER.
     */
    private static final int CODE_TYPE_REGISTER = 1;
    private static final int CODE_TYPE_RESET = 2;

    private int mode;
    private boolean withCode;
    /**
     * Set just before PlatBinder is called, from either onRegistered or onBackPressed, so the
     * other path skips its call.
     */
    private boolean bindHandled;
    private EditText accountEt;
    private EditText codeEt;
    private EditText passwordEt;
    private EditText confirmEt;

    /**
     * Registers an account and binds it to the logged-in user.
     */
    public static void start(Activity activity, boolean forBind, boolean withCode) {
        // This overload starts the screen without asking for a result, so a bind registration is
        // reported only through PlatBinder.
        AccountRepository.startActivity(activity, intent(activity, forBind ? MODE_BIND : MODE_REGISTER, withCode));
    }

    public static void startForResult(Activity activity, boolean withCode, int requestCode) {
        AccountRepository.startActivityForResult(activity, intent(activity, MODE_REGISTER, withCode), requestCode);
    }

    public static void startResetPassword(Activity activity, int requestCode) {
        // Reset mode always shows the code field, because a reset request carries the e-mail code.
        AccountRepository.startActivityForResult(activity, intent(activity, MODE_RESET, true), requestCode);
    }

    private static Intent intent(Activity activity, int mode, boolean withCode) {
        Intent intent = new Intent(activity, PlatRegisterActivity.class);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_WITH_CODE, withCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID("ew_activity_plat_register"));
        mode = getIntent().getIntExtra(KEY_MODE, MODE_REGISTER);
        withCode = getIntent().getBooleanExtra(KEY_WITH_CODE, false);
        ((TextView) getView("ew_title_tv")).setText(getString(
                mode == MODE_RESET ? "ew_reset_password_title" : "ew_register_title"));
        accountEt = (EditText) getView("ew_account_et");
        codeEt = (EditText) getView("ew_code_et");
        passwordEt = (EditText) getView("ew_psw_et");
        confirmEt = (EditText) getView("ew_psw_confirm_et");
        // With withCode false the whole code bar is gone, and validate below does not require a
        // code.
        getView("ew_code_bar").setVisibility(withCode ? View.VISIBLE : View.GONE);
        getView("ew_code_btn").setOnClickListener(v -> sendCode());
        getView("ew_title_back").setOnClickListener(v -> onBackPressed());
        getView("ew_submit_btn").setOnClickListener(v -> submit());
    }

    /**
     * Re-read on each call so the code request and submit both use the current trimmed text.
     */
    private String account() {
        return accountEt.getText().toString().trim();
    }

    private void sendCode() {
        if (TextUtils.isEmpty(account())) {
            showToast(getString("ew_error_account_empty"));
            return;
        }
        // No loading indicator is shown for the code request; success and failure are both shown
        // as a toast.
        EwApiRequests.platSendCode(account(), mode == MODE_RESET ? CODE_TYPE_RESET : CODE_TYPE_REGISTER,
                new Callback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        showToast(getString("ew_code_sent"));
                    }

                    @Override
                    public void onError(ExError error) {
                        showToast(error.getMsg());
                    }
                });
    }

    /**
     * The account must be given, a code when one is asked for, and a password of 6 to 20
     * characters typed twice the same.
     */
    private boolean validate() {
        String password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(account())) {
            showToast(getString("ew_error_account_empty"));
            return false;
        }
        // The code is required only when the field is shown; in direct register mode an empty code
        // passes.
        if (withCode && TextUtils.isEmpty(codeEt.getText().toString().trim())) {
            showToast(getString("ew_error_code_empty"));
            return false;
        }
        // Length is counted after trimming, so "  abcde  " is 5 characters and rejected, while
        // "abcdef" at 6 is accepted.
        if (password.length() < 6 || password.length() > 20) {
            showToast(getString("ew_error_password_length"));
            return false;
        }
        if (!password.equals(confirmEt.getText().toString().trim())) {
            showToast(getString("ew_error_password_confirm"));
            return false;
        }
        return true;
    }

    private void submit() {
        if (!validate()) return;
        String account = account();
        String password = AppUtils.encodePassword(passwordEt.getText().toString().trim());
        // Read even when the code field is hidden; in that case it is only used by a reset, which
        // always has the field shown.
        String code = codeEt.getText().toString().trim();
        showLoading();
        if (mode == MODE_RESET) {
            EwApiRequests.platResetPassword(account, password, code, new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    hideLoading();
                    showToast(getString("ew_reset_password_success"));
                    // The account is the value taken before the request, so PlatLoginActivity
                    // fills in what the user submitted even if the field changed meanwhile.
                    setResult(RESULT_OK, new Intent().putExtra(KEY_ACCOUNT, account));
                    finishSelf();
                }

                @Override
                public void onError(ExError error) {
                    hideLoading();
                    showOneBtnErrorDialog(null, error);
                }
            });
            // Returning here keeps the register requests below from also running in reset mode.
            return;
        }
        // One callback serves both register calls, so the outcome is handled the same way
        // whichever call is made.
        Callback<PlatUserData> registered = new Callback<PlatUserData>() {
            @Override
            public void onSuccess(PlatUserData data) {
                hideLoading();
                onRegistered(data);
            }

            @Override
            public void onError(ExError error) {
                hideLoading();
                showOneBtnErrorDialog(null, error);
            }
        };
        // withCode picks the request: platRegister carries the e-mail code, platDirectRegister
        // sends only account and password.
        if (withCode) {
            EwApiRequests.platRegister(account, password, code, registered);
        } else {
            EwApiRequests.platDirectRegister(account, password, registered);
        }
    }

    private void onRegistered(PlatUserData data) {
        // In bind mode the account goes to PlatBinder and no activity result is set; in the other
        // modes that reach here the caller gets RESULT_PLAT_LOGIN with the account, as from a
        // login.
        if (mode == MODE_BIND) {
            bindHandled = true;
            PlatBinder.getInstance().bindWithPlatUser(data);
        } else {
            Intent result = new Intent();
            result.putExtra(PlatLoginActivity.KEY_PLAT_USER, data);
            setResult(PlatLoginActivity.RESULT_PLAT_LOGIN, result);
        }
        finishSelf();
    }

    @Override
    public void onBackPressed() {
        // Leaving a bind without registering tells PlatBinder with null; after a successful bind
        // the flag is already set, so no null follows. The title back button comes here too.
        if (mode == MODE_BIND && !bindHandled) {
            bindHandled = true;
            PlatBinder.getInstance().bindWithPlatUser(null);
        }
        finishSelf();
    }
}
