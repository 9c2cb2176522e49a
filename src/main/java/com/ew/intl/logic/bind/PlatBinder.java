/*
 * Singleton handler for the platform account's own sign-in and registration screens. login stores
 * the activity (weakly), callback and register flag, sets awaitingResult and opens
 * PlatLoginActivity for request code 1300; the host must forward its onActivityResult here, which
 * turns a returned PlatUserData into a sign-in via loginWithPlatUser. bind stores the same state,
 * clears awaitingResult and starts PlatRegisterActivity without asking for a result. A bind is
 * completed by the public bindWithPlatUser, which relies on the callback and register flag that
 * bind left behind. Both paths build the same ThirdUserInfo from the user id and access token.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.intl.bean.PlatUserData;
import com.ew.intl.bean.UserData;
import com.ew.intl.logic.LoginCenter;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.ui.activity.PlatLoginActivity;
import com.ew.intl.ui.activity.PlatRegisterActivity;

import java.lang.ref.WeakReference;

public class PlatBinder extends BaseBindHandler {

    /**
     * Held weakly so the singleton does not keep an activity alive; get() may return null once it
     * is destroyed, and that null is passed on as is.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Stored by both login and bind, but read only by bindWithPlatUser's reporting; sign-in
     * results go to LoginCenter instead.
     */
    private Callback<Boolean> callback;

    /**
     * Decides whether loading is shown and hidden around the server call.
     */
    private boolean register;

    // 登录页面是否由登录流程打开, onActivityResult中只在此时处理返回结果
    private boolean awaitingResult = false;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static PlatBinder instance;

    public static PlatBinder getInstance() {
        if (instance == null) {
            synchronized (PlatBinder.class) {
                if (instance == null) {
                    instance = new PlatBinder();
                }
            }
        }
        return instance;
    }

    private PlatBinder() {
    }

    @Override
    public void login(Activity activity, boolean register, Callback<Boolean> callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.register = register;
        this.awaitingResult = true;
        // 1300 must match the request code checked in onActivityResult.
        PlatLoginActivity.startForResult(activity, 1300);
    }

    @Override
    public void bind(Activity activity, boolean register, Callback<Boolean> callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.register = register;
        // Cleared so that a PlatLoginActivity result arriving after bind starts is not turned into
        // a sign-in.
        this.awaitingResult = false;
        PlatRegisterActivity.start(activity, true, true);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A result is used only when the request code matches login's, the result code is
        // RESULT_PLAT_LOGIN, the intent is present and it carries KEY_PLAT_USER. Anything else is
        // dropped with no callback or dialog.
        if (requestCode == 1300) {
            if (resultCode == PlatLoginActivity.RESULT_PLAT_LOGIN && data != null) {
                PlatUserData callBack = (PlatUserData) data.getSerializableExtra(PlatLoginActivity.KEY_PLAT_USER);
                if (callBack != null && awaitingResult) {
                    loginWithPlatUser(callBack);
                }
            }
        }
    }

    private void loginWithPlatUser(PlatUserData callBack) {
        // Uses the activity remembered by login, since onActivityResult does not pass its own
        // activity here.
        if (register) showLoading(activityRef.get());
        // The user id is both name and uid and the access token is sent; secret and display name
        // are empty and the account type is fixed at 100, matching bindWithPlatUser.
        ThirdUserInfo thirdUserInfo = new ThirdUserInfo();
        thirdUserInfo.setThirdName(callBack.getUserId());
        thirdUserInfo.setThirdUid(callBack.getUserId());
        thirdUserInfo.setThirdToken(callBack.getAccessToken());
        thirdUserInfo.setThirdSecret("");
        thirdUserInfo.setThirdDisplayName("");
        thirdUserInfo.setAccountType(100);
        UserManager.loginWithThirdParty(activityRef.get(), thirdUserInfo,
                new Callback<UserData>() {
                    @Override
                    public void onError(ExError e) {
                        if (register) hideLoading();
                        showErrorDialog(activityRef.get(), e);
                    }

                    @Override
                    public void onSuccess(UserData d) {
                        if (register) hideLoading();
                        // A successful sign-in goes to LoginCenter; the stored callback is not
                        // used on this path.
                        LoginCenter.getInstance().onLoginSuccess(d);
                    }
                }
        );
    }

    public void bindWithPlatUser(PlatUserData callBack) {
        // A null user is treated as a cancelled bind: an ExError with code -1 and the
        // ew_bind_cancel message goes to onBindError, which shows that message as a toast.
        if (callBack == null) {
            onBindError(new ExError(-1, getString("ew_bind_cancel")), callback);
            return;
        }
        if (register) showLoading(activityRef.get());
        ThirdUserInfo thirdUserInfo = new ThirdUserInfo();
        thirdUserInfo.setThirdName(callBack.getUserId());
        thirdUserInfo.setThirdUid(callBack.getUserId());
        thirdUserInfo.setThirdToken(callBack.getAccessToken());
        thirdUserInfo.setThirdSecret("");
        thirdUserInfo.setThirdDisplayName("");
        thirdUserInfo.setAccountType(100);
        // Reports through the toast-showing overrides using the callback stored by bind, so bind
        // must have run first.
        bindThirdInfo(thirdUserInfo, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (register) hideLoading();
                onBindSuccess(callback);
            }

            @Override
            public void onError(ExError e) {
                if (register) hideLoading();
                onBindError(e, callback);
            }
        });
    }

    @Override
    protected void onBindSuccess(Callback<Boolean> callback) {
        // Shows the platform success toast, then passes the callback to the base implementation.
        showToast(getString("ew_bind_plat_success"));
        super.onBindSuccess(callback);
    }


    @Override
    protected void onBindError(ExError e, Callback<Boolean> callback) {
        // An empty or null message falls back to ew_connect_with_plat_fail_title.
        showToast(TextUtils.isEmpty(e.getMsg()) ? getString("ew_connect_with_plat_fail_title") : e.getMsg());
        super.onBindError(e, callback);
    }

    /**
     * 显示错误信息
     */
    private void showErrorDialog(Activity activity, ExError exError) {
        // The fallback is stored in the ExError before the dialog shows it; the dialog's button
        // only dismisses it.
        exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ? getString("ew_sign_in_with_plat_fail_title") : exError.getMsg());
        ModuleHelper.showOneBtnErrorDialog(activity, exError, (dialog, which) -> dialog.dismiss());
    }
}
