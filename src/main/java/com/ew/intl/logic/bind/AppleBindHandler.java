/*
 * Links an Apple sign-in to the SDK account, either to log in or to attach it to the account
 * already in use. login and bind start the same AppleLoginManager sign-in and differ only in the
 * isBind value they pass to onUserDataReceived. That method packs the Apple user into a
 * ThirdUserInfo and sends it to UserManager. Bind results reach the caller's callback through the
 * onBindSuccess and onBindError overrides, which show a toast first. Login results go to SdkCore
 * on success or to a one-button error dialog on failure.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.intl.apple.AppleLoginManager;
import com.ew.intl.bean.UserData;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.AppleUserData;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.ThirdUserInfo;

public class AppleBindHandler extends BaseBindHandler {

    @Override
    public void login(Activity activity, boolean showLoading, Callback<Boolean> callback) {
        // If the Apple sign-in fails in login mode, only the error dialog is shown and the
        // callback is not called.
        AppleLoginManager.getInstance().login(activity, new Callback<AppleUserData>() {

            @Override
            public void onError(ExError exError) {
                showLoginError(activity, exError);
            }

            @Override
            public void onSuccess(AppleUserData userData) {
                onUserDataReceived(activity, showLoading, userData, false, callback);
            }
        });
    }

    @Override
    public void bind(Activity activity, boolean showLoading, Callback<Boolean> callback) {
        // Bind uses the same Apple sign-in as login, but a failure here goes through onBindError,
        // so the caller's callback does receive the error.
        AppleLoginManager.getInstance().login(activity, new Callback<AppleUserData>() {
            @Override
            public void onSuccess(AppleUserData userData) {
                onUserDataReceived(activity, showLoading, userData, true, callback);
            }

            @Override
            public void onError(ExError exError) {
                onBindError(exError, callback);
            }
        });
    }

    /**
     * showLoading controls both the dialog shown here and the hide in each of the four result
     * branches, so show and hide stay paired. In login mode the callback is not used, because the
     * result goes to SdkCore instead.
     */
    private void onUserDataReceived(Activity activity, boolean showLoading, AppleUserData userData, boolean isBind, Callback<Boolean> callback) {
        if (showLoading) {
            showLoading(activity);
        }
        ThirdUserInfo info = new ThirdUserInfo();
        info.setThirdName(userData.getUsername());
        info.setThirdUid(userData.getUserId());
        info.setThirdToken(userData.getToken());
        // The secret and display name are sent as empty strings for Apple, and account type 6 is
        // what the server receives from this handler.
        info.setThirdSecret("");
        info.setThirdDisplayName("");
        info.setAccountType(6);
        if (isBind) {
            bindThirdInfo(info, new Callback<Void>() {
                @Override
                public void onError(ExError error) {
                    if (showLoading) {
                        hideLoading();
                    }
                    onBindError(error, callback);
                }

                @Override
                public void onSuccess(Void result) {
                    if (showLoading) {
                        hideLoading();
                    }
                    onBindSuccess(callback);
                }
            });
        } else {
            UserManager.loginWithThirdParty(activity, info, new Callback<UserData>() {
                @Override
                public void onError(ExError error) {
                    if (showLoading) {
                        hideLoading();
                    }
                    showLoginError(activity, error);
                }

                @Override
                public void onSuccess(UserData userData) {
                    if (showLoading) {
                        hideLoading();
                    }
                    SdkCore.getInstance().callbackLoginSuccess(userData);

                }
            });
        }

    }


    @Override
    protected void onBindSuccess(Callback<Boolean> callback) {
        showToast(getString("ew_bind_apple_success"));
        super.onBindSuccess(callback);
    }

    @Override
    protected void onBindError(ExError exError, Callback<Boolean> callback) {
        // When the error has no message, the toast falls back to localized text, so a null or
        // empty getMsg() shows ew_connect_with_apple_fail_title.
        showToast(TextUtils.isEmpty(exError.getMsg()) ?
                getString("ew_connect_with_apple_fail_title") : exError.getMsg());
        super.onBindError(exError, callback);
    }


    private void showLoginError(Activity activity, ExError exError) {
        // The fallback text is written back into exError, so the dialog below shows it when the
        // original message was empty.
        exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                getString("ew_sign_in_with_apple_fail_title") : exError.getMsg());
        ModuleHelper.showOneBtnErrorDialog(activity, exError, (dialog, which) -> {
            dialog.dismiss();
        });
    }

    /**
     * Apple's bind code is 3, so an intent whose PlatType is 3 is routed here by
     * BindFunc.dispatchActivityResult and ignored.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //apple 未涉及此方法
    }
}
