/*
 * Links a Google sign-in to the SDK account, either to log in or to bind. Each entry point uses
 * GGAuthManager when it reports itself available and otherwise falls back to GoogleManager. Either
 * way, the result becomes a GoogleLoginData and is handed to onUserDataReceived. That method packs
 * it into a ThirdUserInfo and sends it to the server bind or to third-party login. Bind outcomes
 * reach the caller through the toast-showing overrides, and login outcomes go to SdkCore or to an
 * error dialog.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.intl.bean.UserData;
import com.ew.intl.ggauth.GGAuthManager;
import com.ew.intl.google.GoogleManager;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.GGAuthInfo;
import com.ew.intl.open.GoogleLoginData;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.ThirdUserInfo;

public class GoogleBindHandler extends BaseBindHandler {

    @Override
    public void login(Activity activity, boolean showLoading, Callback<Boolean> callback) {
        // The availability check is made again on every call and decides the sign-in path for this
        // call only.
        if (GGAuthManager.getInstance().isAvailable()) {
            GGAuthManager.getInstance().login(new Callback<GGAuthInfo>() {
                @Override
                public void onError(ExError error) {
                    showLoginError(activity, error);
                }

                @Override
                public void onSuccess(GGAuthInfo ggAuthInfo) {
                    // GGAuthInfo supplies only tokens, so email and id are set empty and the
                    // access token goes into the server auth code. These become the empty third
                    // name and uid and the third secret in onUserDataReceived.
                    GoogleLoginData loginData = new GoogleLoginData();
                    loginData.setEmail("");
                    loginData.setId("");
                    loginData.setIdToken(ggAuthInfo.getIdToken());
                    loginData.setServerAuthCode(ggAuthInfo.getAccessToken());
                    onUserDataReceived(activity, showLoading, loginData, false, callback);
                }
            });
        } else {
            // This is the fallback path when GGAuthManager is not available, and the
            // GoogleLoginData from GoogleManager is passed on as received.
            GoogleManager.getInstance().login(activity, new Callback<GoogleLoginData>() {
                @Override
                public void onError(ExError error) {
                    showLoginError(activity, error);
                }

                @Override
                public void onSuccess(GoogleLoginData googleLoginData) {
                    onUserDataReceived(activity, showLoading, googleLoginData, false, callback);
                }
            });
        }
    }

    @Override
    public void bind(Activity activity, boolean showLoading, Callback<Boolean> callback) {
        // Bind uses the same path choice as login. A sign-in failure on either path goes through
        // onBindError, so the callback receives it.
        if (GGAuthManager.getInstance().isAvailable()) {
            GGAuthManager.getInstance().login(new Callback<GGAuthInfo>() {
                @Override
                public void onSuccess(GGAuthInfo ggAuthInfo) {
                    GoogleLoginData loginData = new GoogleLoginData();
                    loginData.setEmail("");
                    loginData.setId("");
                    loginData.setIdToken(ggAuthInfo.getIdToken());
                    loginData.setServerAuthCode(ggAuthInfo.getAccessToken());
                    onUserDataReceived(activity, showLoading, loginData, true, callback);
                }

                @Override
                public void onError(ExError error) {
                    onBindError(error, callback);
                }
            });
        } else {
            GoogleManager.getInstance().login(activity, new Callback<GoogleLoginData>() {
                @Override
                public void onSuccess(GoogleLoginData googleLoginData) {
                    onUserDataReceived(activity, showLoading, googleLoginData, true, callback);
                }

                @Override
                public void onError(ExError error) {
                    onBindError(error, callback);
                }
            });
        }
    }

    /**
     * Google fills every field: email becomes the third name, id the uid, idToken the token,
     * serverAuthCode the secret and getDisplayName the display name, and account type 1 is sent.
     * When showLoading is true, the dialog shown here is hidden in every result branch.
     */
    private void onUserDataReceived(Activity activity, boolean showLoading, GoogleLoginData userData, boolean isBind, Callback<Boolean> callback) {
        if (showLoading) {
            showLoading(activity);
        }
        ThirdUserInfo info = new ThirdUserInfo();
        info.setThirdName(userData.getEmail());
        info.setThirdUid(userData.getId());
        info.setThirdToken(userData.getIdToken());
        info.setThirdSecret(userData.getServerAuthCode());
        info.setThirdDisplayName(userData.getDisplayName());
        info.setAccountType(1);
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
            // In login mode the result goes to SdkCore on success or to the error dialog on
            // failure, and the callback is not called.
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
        showToast(getString("ew_bind_google_success"));
        super.onBindSuccess(callback);
    }

    @Override
    protected void onBindError(ExError exError, Callback<Boolean> callback) {
        // A null or empty message falls back to the localized ew_connect_with_google_fail_title
        // text for the toast only, and the callback still gets the original error.
        showToast(TextUtils.isEmpty(exError.getMsg()) ?
                getString("ew_connect_with_google_fail_title") : exError.getMsg());
        super.onBindError(exError, callback);
    }


    private void showLoginError(Activity activity, ExError exError) {
        // The fallback text is stored in exError so the dialog displays it.
        exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                getString("ew_sign_in_with_google_fail_title") : exError.getMsg());
        ModuleHelper.showOneBtnErrorDialog(activity, exError, (dialog, which) -> {
            dialog.dismiss();
        });
    }

    /**
     * Google's bind code is 2, so an intent whose PlatType is 2 reaches this method and is
     * ignored.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //google 未处理onActivityResult方法
    }
}
