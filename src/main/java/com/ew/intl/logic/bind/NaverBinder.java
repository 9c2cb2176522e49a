/*
 * Signs a player in, or links a Naver identity, from the user returned by NaverLoginManager's
 * login. Both login and bind start the same Naver login and pass the result to bindWithNaverUser
 * with isBind false or true. That method builds a ThirdUserInfo and either calls bindThirdInfo,
 * reporting through the toast-showing bind overrides, or signs in through
 * UserManager.loginWithThirdParty and hands the user to LoginCenter. Login failures surface as a
 * one-button dialog, bind failures as a toast. No state is kept between calls.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.intl.bean.UserData;
import com.ew.intl.bean.NaverUserData;
import com.ew.intl.logic.LoginCenter;
import com.ew.intl.logic.UserManager;
import com.ew.intl.naver.NaverLoginManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.ThirdUserInfo;

public class NaverBinder extends BaseBindHandler {
    /**
     * 登录
     *
     * @param activity 启动登录所使用的Activity
     */
    @Override
    public void login(Activity activity, boolean register, Callback<Boolean> callback) {
        // On this login path the callback is not invoked; success ends in LoginCenter and failure
        // in the dialog.
        NaverLoginManager.getInstance().login(activity, new Callback<NaverUserData>() {
            @Override
            public void onError(ExError error) {
                showErrorDialog(activity, error);
            }

            @Override
            public void onSuccess(NaverUserData d) {
                bindWithNaverUser(activity, register, d, false, callback);
            }
        });
    }

    /**
     * 绑定
     *
     * @param activity 启动绑定所使用的Activity
     * @param callback 绑定结果回调
     */
    @Override
    public void bind(Activity activity, boolean register, Callback<Boolean> callback) {
        // Bind uses the same Naver login as sign-in; only the isBind flag passed onward differs.
        NaverLoginManager.getInstance().login(activity, new Callback<NaverUserData>() {
            @Override
            public void onSuccess(NaverUserData d) {
                bindWithNaverUser(activity, register, d, true, callback);
            }

            @Override
            public void onError(ExError e) {
                // An SDK failure during bind is reported as a toast and through the callback, not
                // as a dialog.
                onBindError(e, callback);
            }
        });
    }

    private void bindWithNaverUser(final Activity activity, final boolean register,
                                   NaverUserData data, boolean isBind, final Callback<Boolean> callback) {
        // Loading is shown only when register is set.
        if (register) showLoading(activity);
        // Name, uid, token and secret all come from the Naver data; the display name is sent empty
        // and the account type is fixed at 8.
        ThirdUserInfo thirdUserInfo = new ThirdUserInfo();
        thirdUserInfo.setThirdName(data.getName());
        thirdUserInfo.setThirdUid(data.getUid());
        thirdUserInfo.setThirdToken(data.getToken());
        thirdUserInfo.setThirdSecret(data.getSecret());
        thirdUserInfo.setThirdDisplayName("");
        thirdUserInfo.setAccountType(8);
        if (isBind) {
            bindThirdInfo(thirdUserInfo, new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Loading is hidden before the outcome toast and callback are produced.
                    if (register) hideLoading();
                    onBindSuccess(callback);
                }

                @Override
                public void onError(ExError e) {
                    if (register) hideLoading();
                    onBindError(e, callback);
                }
            });
        } else {
            UserManager.loginWithThirdParty(activity, thirdUserInfo, new Callback<UserData>() {
                @Override
                public void onSuccess(UserData userData) {
                    hideLoading();
                    // A successful sign-in goes to LoginCenter; the caller's callback is not used
                    // in this branch.
                    LoginCenter.getInstance().onLoginSuccess(userData);
                }

                @Override
                public void onError(ExError e) {
                    hideLoading();
                    // Login failures show the dialog, whose fallback text is specific to Naver
                    // sign-in.
                    showErrorDialog(activity, e);
                }
            });
        }
    }

    /**
     * 绑定结果处理
     *
     * @param callback 绑定结果回调
     */
    @Override
    protected void onBindSuccess(Callback<Boolean> callback) {
        // Shows the Naver success toast before deferring to the base implementation.
        showToast(getString("ew_bind_naver_success"));
        super.onBindSuccess(callback);
    }

    @Override
    protected void onBindError(ExError e, Callback<Boolean> callback) {
        // An empty or null message falls back to ew_connect_with_naver_fail_title.
        showToast(TextUtils.isEmpty(e.getMsg()) ? getString("ew_connect_with_naver_fail_title") : e.getMsg());
        super.onBindError(e, callback);
    }


    /**
     * 返回数据处理
     *
     * @param activity    处理回调的页面Activity
     * @param requestCode 请求Code
     * @param resultCode  结果Code
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    private void showErrorDialog(Activity activity, ExError exError) {
        // The fallback is written into the ExError before the dialog shows it; the dialog's button
        // only dismisses it.
        exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ? getString("ew_sign_in_with_naver_fail_title") : exError.getMsg());
        ModuleHelper.showOneBtnErrorDialog(activity, exError, (dialog, which) -> dialog.dismiss());
    }
}
