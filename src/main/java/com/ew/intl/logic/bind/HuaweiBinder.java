/*
 * Signs a player in, or links a Huawei identity to the current account, using the user returned by
 * HwSdkProxy's login. Both login and bind start the same SDK login; they differ only in the isBind
 * flag passed to bindWithHwUser and in where an SDK failure goes: a one-button dialog for login, a
 * toast plus onBindError for bind. bindWithHwUser turns the SDK user into a ThirdUserInfo and then
 * calls either bindThirdInfo or UserManager.loginWithThirdParty. No state is kept between calls;
 * each request carries its own activity, register flag and callback.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.intl.bean.UserData;
import com.ew.intl.hw.HwSdkProxy;
import com.ew.intl.logic.LoginCenter;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.HwUserData;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.ThirdUserInfo;

public class HuaweiBinder extends BaseBindHandler {

    @Override
    public void login(final Activity activity, final boolean register, final Callback<Boolean> callback) {
        // On this login path an SDK failure only shows the dialog; the caller's callback is never
        // invoked here.
        HwSdkProxy.getInstance().login(activity, new Callback<HwUserData>() {
            @Override
            public void onSuccess(HwUserData d) {
                bindWithHwUser(activity, register, d, false, callback);
            }

            @Override
            public void onError(ExError e) {
                showErrorDialog(activity, e);
            }
        });
    }

    @Override
    public void bind(final Activity activity, final boolean register, final Callback<Boolean> callback) {
        HwSdkProxy.getInstance().login(activity, new Callback<HwUserData>() {
            @Override
            public void onSuccess(HwUserData data) {
                bindWithHwUser(activity, register, data, true, callback);
            }

            @Override
            public void onError(ExError e) {
                onBindError(e, callback);
            }
        });
    }

    // 通过华为sdk获取的用户信息进行登录或绑定
    private void bindWithHwUser(final Activity activity, final boolean register,
                                HwUserData hwUserData, boolean isBind, final Callback<Boolean> callback) {
        // The register flag alone controls the loading indicator, and every result branch below
        // hides it under the same condition, so showing and hiding stay paired.
        if (register) showLoading(activity);
        // The open id is the identifier sent; the display name fills both name fields, token and
        // secret are sent empty, and the account type is fixed at 5.
        ThirdUserInfo thirdUserInfo = new ThirdUserInfo();
        thirdUserInfo.setThirdName(hwUserData.getDisplayName());
        thirdUserInfo.setThirdUid(hwUserData.getOpenId());
        thirdUserInfo.setThirdToken("");
        thirdUserInfo.setThirdSecret("");
        thirdUserInfo.setThirdDisplayName(hwUserData.getDisplayName());
        thirdUserInfo.setAccountType(5);
        if (isBind) {
            bindThirdInfo(thirdUserInfo, new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Loading is hidden first, then the outcome is reported through this class's
                    // toast-showing overrides.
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
            UserManager.loginWithThirdParty(activity, thirdUserInfo,
                    new Callback<UserData>() {
                        @Override
                        public void onError(ExError e) {
                            if (register) hideLoading();
                            showErrorDialog(activity, e);
                        }

                        @Override
                        public void onSuccess(UserData d) {
                            if (register) hideLoading();
                            // A successful sign-in is handed to LoginCenter rather than to the
                            // callback, which this branch never calls.
                            LoginCenter.getInstance().onLoginSuccess(d);
                        }
                    }
            );
        }
    }

    /**
     * This binder handles no activity results; its flows report only through the callbacks above.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onBindSuccess(Callback<Boolean> callback) {
        // Shows the success toast, then passes the callback to the base implementation.
        showToast(getString("ew_bind_hw_success"));
        super.onBindSuccess(callback);
    }

    @Override
    protected void onBindError(ExError e, Callback<Boolean> callback) {
        // An empty or null message falls back to the localized text; for example, an ExError whose
        // message is null shows ew_bind_hw_failed.
        showToast(TextUtils.isEmpty(e.getMsg()) ? getString("ew_bind_hw_failed") : e.getMsg());
        super.onBindError(e, callback);
    }

    private void showErrorDialog(Activity activity, ExError error) {
        // The fallback is written into the ExError itself, so the dialog and any other holder of
        // this object see the substituted message.
        error.setMsg(TextUtils.isEmpty(error.getMsg()) ? getString("ew_error_hw_login_fail") : error.getMsg());
        ModuleHelper.showOneBtnErrorDialog(activity, error, (di, pos) -> di.dismiss());
    }
}
