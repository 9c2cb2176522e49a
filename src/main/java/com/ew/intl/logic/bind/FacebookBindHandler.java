/*
 * Links a Facebook sign-in to the SDK account, either to log in or to bind it to the current
 * account. login and bind both call FacebookManager.login with true as the first flag and differ
 * in the second flag and in the isBind value they pass on. onUserDataReceived builds a
 * ThirdUserInfo and sends it either to the server bind or to third-party login. Bind outcomes
 * reach the caller's callback after a toast. Login outcomes go to SdkCore or to an error dialog.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ew.intl.bean.UserData;
import com.ew.intl.facebook.FacebookManager;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.FacebookUserData;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.ThirdUserInfo;

public class FacebookBindHandler extends BaseBindHandler {

    @Override
    public void login(Activity activity, boolean showLoading, Callback<Boolean> callback) {
        // If the sign-in fails in login mode, only the error dialog is shown and the callback is
        // not called.
        FacebookManager.getInstance().login(activity, true, false, new Callback<FacebookUserData>() {
            @Override
            public void onError(ExError error) {
                showLoginError(activity, error);
            }

            @Override
            public void onSuccess(FacebookUserData userData) {
                onUserDataReceived(activity, showLoading, userData, false, callback);
            }
        });
    }

    @Override
    public void bind(Activity activity, boolean showLoading, Callback<Boolean> callback) {
        // This is the same sign-in as login except that the second flag is true. A failure here
        // goes through onBindError, so the callback gets the error.
        FacebookManager.getInstance().login(activity, true, true, new Callback<FacebookUserData>() {
            @Override
            public void onSuccess(FacebookUserData userData) {
                onUserDataReceived(activity, showLoading, userData, true, callback);
            }

            @Override
            public void onError(ExError exError) {
                onBindError(exError, callback);
            }
        });
    }

    /**
     * showLoading controls both the dialog shown here and the hide in each result branch, keeping
     * them paired. In login mode the callback is not used.
     */
    private void onUserDataReceived(Activity activity, boolean showLoading, FacebookUserData userData, boolean isBind, Callback<Boolean> callback) {
        if (showLoading) {
            showLoading(activity);
        }
        ThirdUserInfo info = new ThirdUserInfo();
        // The third name comes from getName, and the secret and display name are sent empty.
        info.setThirdName(userData.getName());
        info.setThirdUid(userData.getUserId());
        info.setThirdToken(userData.getToken());
        info.setThirdSecret("");
        info.setThirdDisplayName("");
        // Account type 3 is what the server receives from this handler.
        info.setAccountType(3);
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
        showToast(getString("ew_bind_facebook_success"));
        super.onBindSuccess(callback);
    }

    @Override
    protected void onBindError(ExError exError, Callback<Boolean> callback) {
        // A null or empty message is replaced by the localized ew_connect_with_facebook_fail_title
        // text for the toast, and the error passed to the callback is unchanged.
        showToast(TextUtils.isEmpty(exError.getMsg()) ?
                getString("ew_connect_with_facebook_fail_title") : exError.getMsg());
        super.onBindError(exError, callback);
    }

    private void showLoginError(Activity activity, ExError exError) {
        // Writing the fallback text into exError lets both the debug log and the dialog show it.
        exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                getString("ew_sign_in_with_facebook_fail_title") : exError.getMsg());
        Log.d(TAG, "fb login error : " + exError.getMsg());
        ModuleHelper.showOneBtnErrorDialog(activity, exError, (dialog, which) -> {
            dialog.dismiss();
        });
    }

    /**
     * Facebook's bind code is 1, so an intent whose PlatType is 1 reaches this method and is
     * ignored.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //fb 此处未做处理
    }
}
