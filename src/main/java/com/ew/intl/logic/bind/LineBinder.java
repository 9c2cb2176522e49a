/*
 * Signs a player in, or links a Line identity, using the user returned by LineLoginManager's
 * login. login and bind start the same Line login and pass the result to bindWithLineUser,
 * differing only in the isBind flag and in how failures surface: login shows a one-button dialog,
 * bind shows a toast and forwards to onBindError. bindWithLineUser builds a ThirdUserInfo, then
 * either calls bindThirdInfo or signs in through UserManager.loginWithThirdParty and hands the
 * user to LoginCenter. No state is kept between calls.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.intl.bean.UserData;
import com.ew.intl.line.LineLoginManager;
import com.ew.intl.logic.LoginCenter;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.open.LineUserData;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.ThirdUserInfo;

public class LineBinder extends BaseBindHandler {

    /**
     * This binder handles no activity results; the Line flow reports only through
     * LineLoginManager's callbacks.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(final Activity activity, final boolean register, final Callback<Boolean> callback) {
        // On this login path the caller's callback is never invoked; success goes to LoginCenter
        // and failure to the dialog.
        LineLoginManager.getInstance().login(activity, new Callback<LineUserData>() {
            @Override
            public void onSuccess(LineUserData d) {
                bindWithLineUser(activity, register, d, false, callback);
            }

            @Override
            public void onError(ExError e) {
                // For LOGIN_CANCEL the SDK message is blanked, so showErrorDialog substitutes
                // the localized Line sign-in failure text.
                if (e.getCode() == ErrorCode.LOGIN_CANCEL) {
                    e.setMsg("");
                }
                showErrorDialog(activity, e);
            }
        });
    }

    @Override
    public void bind(final Activity activity, final boolean register, final Callback<Boolean> callback) {
        LineLoginManager.getInstance().login(activity, new Callback<LineUserData>() {
            @Override
            public void onSuccess(LineUserData d) {
                bindWithLineUser(activity, register, d, true, callback);
            }

            @Override
            public void onError(ExError e) {
                // A blanked cancel message makes onBindError show the localized
                // ew_connect_with_line_fail_title toast instead of the SDK's text.
                if (e.getCode() == ErrorCode.LOGIN_CANCEL) {
                    e.setMsg("");
                }
                onBindError(e, callback);
            }
        });
    }

    // 通过Line sdk获取的用户信息进行登录或绑定
    private void bindWithLineUser(final Activity activity, final boolean register, LineUserData lineUserData, boolean isBind, final Callback<Boolean> callback) {
        // The register flag alone controls the loading indicator; each result branch below hides
        // it under the same condition.
        if (register) showLoading(activity);
        // The Line user id is the identifier and the access token is sent; the display name fills
        // both name fields, the secret is empty and the account type is fixed at 7.
        ThirdUserInfo thirdUserInfo = new ThirdUserInfo();
        thirdUserInfo.setThirdName(lineUserData.getDisplayName());
        thirdUserInfo.setThirdUid(lineUserData.getUserId());
        thirdUserInfo.setThirdToken(lineUserData.getAccessToken());
        thirdUserInfo.setThirdSecret("");
        thirdUserInfo.setThirdDisplayName(lineUserData.getDisplayName());
        thirdUserInfo.setAccountType(7);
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
                public void onSuccess(UserData d) {
                    if (register) hideLoading();
                    // A successful sign-in goes to LoginCenter; the callback is not used in this
                    // branch.
                    LoginCenter.getInstance().onLoginSuccess(d);
                }

                @Override
                public void onError(ExError e) {
                    if (register) hideLoading();
                    // Login failures show the dialog, whose fallback text is specific to Line
                    // sign-in.
                    showErrorDialog(activity, e);
                }
            });
        }
    }

    @Override
    protected void onBindSuccess(Callback<Boolean> callback) {
        // Shows the Line success toast, then passes the callback to the base implementation.
        showToast(getString("ew_bind_line_success"));
        super.onBindSuccess(callback);
    }

    @Override
    protected void onBindError(ExError e, Callback<Boolean> callback) {
        // An empty or null message falls back to ew_connect_with_line_fail_title.
        showToast(TextUtils.isEmpty(e.getMsg()) ? getString("ew_connect_with_line_fail_title") : e.getMsg());
        super.onBindError(e, callback);
    }

    /**
     * 显示错误信息
     */
    private void showErrorDialog(Activity activity, ExError exError) {
        // The fallback is stored in the ExError itself before the dialog displays it; the dialog's
        // only button just dismisses it.
        exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ? getString("ew_sign_in_with_line_fail_title") : exError.getMsg());
        ModuleHelper.showOneBtnErrorDialog(activity, exError, (dialog, which) -> dialog.dismiss());
    }
}
