/*
 * Serves the HONOR bind type chosen in BindFunc.findHandler, linking an account from the
 * RyLoginManager sign-in to the SDK account for login or binding. Both entry points start the same
 * sign-in with the app id and key from SdkConfig. They differ only in the isBind value passed to
 * onUserDataReceived. That method packs the result into a ThirdUserInfo and sends it to the server
 * bind or to third-party login. Bind outcomes reach the caller's callback after a toast, and login
 * outcomes go to SdkCore or to an error dialog.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.intl.bean.UserData;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.RyUserData;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.ry.RyLoginManager;

public class RyBindHandler extends BaseBindHandler {

    @Override
    public void login(Activity activity, boolean showLoading, Callback<Boolean> callback) {
        // The app id and key are read from SdkConfig on each call and are not cached here.
        RyLoginManager.getInstance().login(
                SdkConfig.getInstance().getRyAppId(),
                SdkConfig.getInstance().getRyAppKey(),
                new Callback<RyUserData>() {

                    @Override
                    public void onError(ExError exError) {
                        // If the sign-in fails in login mode, only the error dialog is shown and
                        // the callback is not called.
                        showLoginError(activity, exError);
                    }

                    @Override
                    public void onSuccess(RyUserData userData) {
                        onUserDataReceived(activity, showLoading, userData, false, callback);
                    }
                });
    }

    @Override
    public void bind(Activity activity, boolean showLoading, Callback<Boolean> callback) {
        RyLoginManager.getInstance().login(
                SdkConfig.getInstance().getRyAppId(),
                SdkConfig.getInstance().getRyAppKey(),
                new Callback<RyUserData>() {

                    @Override
                    public void onSuccess(RyUserData userData) {
                        onUserDataReceived(activity, showLoading, userData, true, callback);
                    }

                    @Override
                    public void onError(ExError exError) {
                        // A sign-in failure during bind reaches the callback through onBindError.
                        onBindError(exError, callback);
                    }
                });
    }

    /**
     * Packs the name, openId and access token into the info, with an empty secret and display name
     * and account type 9. In bind mode, the loading dialog is hidden in both branches only when
     * showLoading is true.
     */
    private void onUserDataReceived(Activity activity,
                                    boolean showLoading,
                                    RyUserData userData,
                                    boolean isBind,
                                    Callback<Boolean> callback) {
        if (showLoading) {
            showLoading(activity);
        }
        ThirdUserInfo info = new ThirdUserInfo();
        info.setThirdName(userData.getName());
        info.setThirdUid(userData.getOpenId());
        info.setThirdToken(userData.getAccessToken());
        info.setThirdSecret("");
        info.setThirdDisplayName("");
        info.setAccountType(9);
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
            // Login results go to SdkCore on success or to the error dialog on failure, and the
            // callback is not called here.
            UserManager.loginWithThirdParty(activity, info, new Callback<UserData>() {
                @Override
                public void onError(ExError error) {
                    hideLoading();
                    showLoginError(activity, error);
                }

                @Override
                public void onSuccess(UserData userData) {
                    hideLoading();
                    SdkCore.getInstance().callbackLoginSuccess(userData);
                }
            });
        }

    }

    @Override
    protected void onBindSuccess(Callback<Boolean> callback) {
        showToast(getString("ew_bind_ry_success"));
        super.onBindSuccess(callback);
    }

    @Override
    protected void onBindError(ExError exError, Callback<Boolean> callback) {
        // A null or empty message is replaced by the localized ew_bind_ry_failed text for the
        // toast only, and the callback still gets the original error.
        showToast(TextUtils.isEmpty(exError.getMsg()) ?
                getString("ew_bind_ry_failed") : exError.getMsg());
        super.onBindError(exError, callback);
    }

    private void showLoginError(Activity activity, ExError exError) {
        // Storing the fallback in exError makes the dialog show ew_error_ry_login_fail when the
        // error had no text.
        exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                getString("ew_error_ry_login_fail") : exError.getMsg());
        ModuleHelper.showOneBtnErrorDialog(activity, exError, (dialog, which) -> dialog.dismiss());
    }

    /**
     * HONOR's bind code is 10, so BindFunc.dispatchActivityResult routes an intent whose PlatType
     * is 10 here, and nothing is done with it.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
