/*
 * Runs a silent login behind a loading screen while the back key is blocked. The account comes
 * from saved instance state or, on a fresh start, from loadAccountInfo, and initLoginFlow then
 * picks password login or inheritance-code login. On success the user data goes to SdkCore and the
 * screen closes. On error a dialog either retries with a new account, reports the failure to
 * SdkCore, or moves to SwitchAccountActivity. Every activity result is forwarded to UserManager.
 */
package com.ew.intl.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ew.intl.bean.AccountInfo;
import com.ew.intl.bean.UserData;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.AccountStore;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.BaseActivity;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.ui.view.SDKDialog;
import com.ew.intl.ui.view.DialogButton;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.StringUtil;
import com.ew.intl.util.LogUtil;

public class AutoLoginActivity extends BaseActivity {

    private static final String TAG = LogUtil.makeTag("AutoLoginActivity");
    private static final String KEY_LOGIN_LOCAL_ONLY = "LoginLocalOnly";
    private static final String KEY_ACCOUNT_INFO = "AccountInfo";
    private boolean loginLocalOnly;
    private AccountInfo accountInfo;
    private View loadingBg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserManager.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ew_activity_auto_login"));
        // Order matters: initData must fill accountInfo before initLoginFlow reads it, and
        // findViews must set loadingBg before initLoginFlow shows or hides it.
        initData(savedInstanceState);
        findViews();
        initLoginFlow();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving both fields lets a recreated activity resume with the same account instead of
        // reloading it from storage, which loginWithNewAccount may already have cleared.
        outState.putParcelable(KEY_ACCOUNT_INFO, accountInfo);
        outState.putBoolean(KEY_LOGIN_LOCAL_ONLY, loginLocalOnly);
        super.onSaveInstanceState(outState);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            loginLocalOnly = savedInstanceState.getBoolean(KEY_LOGIN_LOCAL_ONLY, false);
            accountInfo = savedInstanceState.getParcelable(KEY_ACCOUNT_INFO);
        } else {
            // The flag is read before loadAccountInfo runs, because that method checks it to
            // decide whether the repository's last account may be used.
            loginLocalOnly = getIntent() != null && getIntent().getBooleanExtra(KEY_LOGIN_LOCAL_ONLY, false);
            accountInfo = loadAccountInfo();
        }
        LogUtil.debug(TAG, "initData: AccountInfo: %s, loginLocalOnly: %b",
                accountInfo, loginLocalOnly);
    }

    private void onLoginSuccess(UserData data) {
        SdkCore.getInstance().onLoginSuccess(data);
        // finishSelf comes after SdkCore's success handling, so the screen closes only once the
        // login has been reported.
        finishSelf();
    }

    private void showLoginError(final ExError error) {
        // ACCOUNT_RESET offers only one choice, which is to retry with a new account. Every
        // other error ends the login as failed once OK is pressed.
        if (error.getCode() == ErrorCode.ACCOUNT_RESET) {
            showOneBtnErrorDialog(getString("ew_error_login_fail"), error,
                    new DialogButton(getString("ew_create_new_account"),
                            (dialog, which) -> {
                                dialog.dismiss();
                                loginWithNewAccount();
                            }));
        } else {
            DialogButton okBtn = DialogButton.sureButton((dialog, which) -> {
                dialog.dismiss();
                SdkCore.getInstance().loginFailed(error.getMsg(), false);
                finishSelf();
            });
            DialogButton contactServiceBtn = DialogButton.customServiceButton(this, error);
            // With no customer-service button, OK goes in the fourth argument and the third is
            // null. Otherwise OK is third and customer service is fourth. OK is also passed as the
            // final argument in both cases.
            SDKDialog.show(this, getString("ew_error_login_fail"), error.getMsg(),
                    null == contactServiceBtn ? null : okBtn,
                    null == contactServiceBtn ? okBtn : contactServiceBtn,
                    null, okBtn);
        }
    }

    private void loginWithNewAccount() {
        LogUtil.e(TAG, "loginWithNewAccount");
        // The repository and the stored account are both cleared, and the empty AccountInfo makes
        // doLogin treat this as a login without credentials.
        AccountRepository.reset();
        new AccountStore(this).clear();
        accountInfo = new AccountInfo();
        doLogin();
    }

    private void initLoginFlow() {
        if (SdkConfig.from(AccountRepository.getContext()).isShowLoadingBg()) {
            showView(loadingBg);
        } else {
            hideView(loadingBg, true);
        }
        // Local-only mode always uses account and password login. Otherwise an account of type 1
        // goes through the inheritance-code path, and every other type goes through doLogin.
        if (loginLocalOnly || accountInfo.getType() != 1) {
            doLogin();
        } else {
            doInheritanceLogin();
        }
    }

    private void doLogin() {
        LogUtil.debug(TAG, "doLogin");
        // Game center support is requested only when there are no credentials, for example right
        // after loginWithNewAccount replaces accountInfo with an empty one.
        boolean supportGameCenter = TextUtils.isEmpty(accountInfo.getAccount())
                && TextUtils.isEmpty(accountInfo.getPassword());
        UserManager.loginByAccount(this, accountInfo.getAccount(),
                accountInfo.getPassword(), supportGameCenter, new Callback<UserData>() {
                    @Override
                    public void onError(ExError error) {
                        showLoginError(error);
                    }

                    @Override
                    public void onSuccess(UserData userData) {
                        onLoginSuccess(userData);
                    }
                });
    }

    private void doInheritanceLogin() {
        LogUtil.debug(TAG, "doInheritanceLogin");
        UserManager.quickLogin(this, accountInfo.getAccount(),
                accountInfo.getInheritanceCode(), true, new Callback<UserData>() {
                    @Override
                    public void onError(ExError error) {
                        // A failed inheritance login offers no retry here: confirming opens
                        // SwitchAccountActivity and closes this screen, and this path does not
                        // call loginFailed itself.
                        showOneBtnErrorDialog(null, error,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SwitchAccountActivity.start(
                                                AutoLoginActivity.this,
                                                1);
                                        finishSelf();
                                    }
                                });
                    }

                    @Override
                    public void onSuccess(UserData userData) {
                        onLoginSuccess(userData);
                    }
                });
    }

    private void findViews() {
        loadingBg = getView("ew_loading_bg");
    }

    // 自动登录过程中屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Unless in local-only mode, the repository's last account is returned as-is when present
     * and complete.
     * Otherwise the AccountStore entry is used. An entry missing its account or password is
     * replaced by an empty AccountInfo, so the result is never null.
     */
    private AccountInfo loadAccountInfo() {
        if (!loginLocalOnly) {
            AccountInfo lastAccountInfo = AccountRepository.getLastAccountInfo(this);
            LogUtil.debug(TAG, "lastAccountInfo: " + lastAccountInfo);
            if (lastAccountInfo != null) {
                boolean incomplete;
                // A type 1 entry is complete with an account and an inheritance code, and any
                // other type needs an account and a password. For example, a non-type-1 entry with
                // an empty password falls through to AccountStore.
                if (lastAccountInfo.getType() == 1) {
                    incomplete = StringUtil.isAnyEmpty(
                            lastAccountInfo.getAccount(), lastAccountInfo.getInheritanceCode());
                } else {
                    incomplete = StringUtil.isAnyEmpty(
                            lastAccountInfo.getAccount(), lastAccountInfo.getPassword());
                }
                if (!incomplete) {
                    return lastAccountInfo;
                }
            }
        }
        // AccountStore entries are always checked for an account and a password, whatever their
        // type, so an entry that holds only an account and an inheritance code becomes an empty
        // AccountInfo.
        AccountInfo localAccountInfo = new AccountStore(this).getAccountInfo();
        LogUtil.debug(TAG, "localAccountInfo: " + localAccountInfo);
        if (localAccountInfo == null || TextUtils.isEmpty(localAccountInfo.getAccount())
                || TextUtils.isEmpty(localAccountInfo.getPassword())) {
            localAccountInfo = new AccountInfo();
        }
        return localAccountInfo;
    }

    public static void start(Context context, boolean loginLocalOnly) {
        Intent intent = new Intent(context, AutoLoginActivity.class);
        intent.putExtra(KEY_LOGIN_LOCAL_ONLY, loginLocalOnly);
        AccountRepository.startActivity(context, intent, false);
    }

}
