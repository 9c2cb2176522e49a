/*
 * Runs the SDK's user flows as asynchronous requests whose callbacks are wrapped here: account,
 * third-party and inheritance logins, binding, info collection, the logged-in check and the
 * inheritance lookup. Logins that succeed save the account, record analytics, dismiss the login
 * dialog and then go to checkAuthAndProceed. That method may show the floating bubble and a
 * verification dialog before checkPhoneAuthThenLogin, which asks for phone verification when it is
 * missing. Results from the callbacks here reach the caller through notifySuccess and
 * notifyErrorInternal. Both post to the UI thread and do nothing when the callback is null.
 */
package com.ew.intl.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.behaviour.BehaviourInfoBuilder;
import com.ew.intl.behaviour.BigDataBehaviourManager;
import com.ew.intl.bean.AccountInfo;
import com.ew.intl.bean.InitData;
import com.ew.intl.bean.BindAccountData;
import com.ew.intl.bean.ThirdLoginConfig;
import com.ew.intl.bean.UserData;
import com.ew.intl.bean.InheritanceCodeData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.bubble.FloatingBubbleManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.CollectInfo;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.ui.view.SDKDialog;
import com.ew.intl.ui.view.SDKSelectLoginDialog;
import com.ew.intl.ui.view.VnBhAuthDialog;
import com.ew.intl.ui.view.VnBhPhoneAuthDialog;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.StringUtil;

public class UserManager {
    private static final String TAG = LogUtil.makeTag("UserManager");

    /**
     * Returns true as soon as one login type is both bound on the user and enabled in the SDK
     * config, and false for null user data. For example, a user bound only to type 3 while the
     * config disables type 3 gets false. The order of the checks does not change the result.
     */
    public static boolean hasThirdLoginBound(UserData userData) {
        if (userData == null) {
            return false;
        }
        ThirdLoginConfig config = DataManager.getInstance().getSdkConfig().getThirdLoginConfig();

        if (userData.isLoginType1Bound() && config.isLoginTypeEnabled(1)) {
            return true;
        }
        if (userData.isLoginType3Bound() && config.isLoginTypeEnabled(3)) {
            return true;
        }
        if (userData.isLoginType7Bound() && config.isLoginTypeEnabled(7)) {
            return true;
        }
        if (userData.isLoginType4Bound() && config.isLoginTypeEnabled(4)) {
            return true;
        }
        if (userData.isLoginType6Bound() && config.isLoginTypeEnabled(6)) {
            return true;
        }
        if (userData.isLoginType8Bound() && config.isLoginTypeEnabled(8)) {
            return true;
        }
        if (userData.isLoginType100Bound() && config.isLoginTypeEnabled(100)) {
            return true;
        }
        if (userData.isLoginType5Bound() && config.isLoginTypeEnabled(5)) {
            return true;
        }
        return userData.isLoginType9Bound() && config.isLoginTypeEnabled(9);
    }

    /**
     * This is the last gate before success. When the phone is not verified, a tip dialog's button
     * opens the verification dialog, and success then comes only through PhoneAuthCallback.
     */
    private static void checkPhoneAuthThenLogin(Activity activity, UserData userData, Callback<UserData> callback) {
        if (!DataManager.getInstance().getAuthState().isPhoneAuthed()) {
            SDKDialog.show(
                    activity,
                    ResourceUtil.getString(AccountRepository.getAppContext(), "ew_vn_bh_auth_phone_tip_title"),
                    ResourceUtil.getString(AccountRepository.getAppContext(), "ew_vn_bh_auth_phone_tip_msg"),
                    ResourceUtil.getString(AccountRepository.getAppContext(), "ew_vn_bh_auth_phone_tip_btn"),
                    (dialog, which) -> {
                        dialog.dismiss();
                        VnBhPhoneAuthDialog.show(activity, new PhoneAuthCallback(userData, callback));
                    });
            // The return stops success from being reported before verification; the caller's
            // callback now waits on the verification dialog.
            return;
        }

        notifySuccess(userData, callback);
    }

    /* ==================== Login ==================== */

    public static void loginByAccount(
            Context context,
            String account,
            String password,
            boolean remember,
            Callback<UserData> callback
    ) {
        // The start report is paired with a reportLoginEnd in AccountLoginCallback, on both
        // success and error.
        BigDataBehaviourManager.getInstance().reportLoginStart(account);
        // AccountLoginCallback casts context to Activity, so this path needs an Activity context.
        EwApiRequests.loginAccount(
                context,
                account,
                password,
                new AccountLoginCallback(account, context, remember, callback)
        );
    }

    public static void loginWithThirdParty(
            Context context,
            final ThirdUserInfo thirdUserInfo,
            Callback<UserData> callback
    ) {
        // The reports name the stored account, as the login request sends it as its username.
        final String account = DataManager.getInstance().getAccountData(context).getUsername();
        BigDataBehaviourManager.getInstance().reportLoginStart(account);

        EwApiRequests.thirdPartyLogin(context, thirdUserInfo, new Callback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                BigDataBehaviourManager.getInstance().reportLoginEnd(data.getOpenId(), account,
                        BehaviourInfoBuilder.getInstance().build(data));
                AccountInfo accountInfo = toAccountInfo(data);
                AccountRepository.saveAccount(context, accountInfo);
                if (data.isNewUser()) {
                    // New third-party users are tagged with the account type from ThirdUserInfo,
                    // where account and quick logins pass 0.
                    AnalyticsManager.setPlatform(context, thirdUserInfo.getAccountType());
                } else {
                    AnalyticsManager.onResume(context);
                }

                // With a non-Activity context this path skips dialog dismissal and both
                // verification checks and reports success at once.
                if (context instanceof Activity) {
                    SDKSelectLoginDialog.dismissLogin((Activity) context);
                    checkAuthAndProceed((Activity) context, data, callback);
                } else {
                    notifySuccess(data, callback);
                }
            }

            @Override
            public void onError(ExError e) {
                BigDataBehaviourManager.getInstance().reportLoginEnd(account, e);
                notifyError(context, e, callback);
            }
        });
    }

    public static void bindThirdParty(Context context, ThirdUserInfo thirdUserInfo, Callback<Void> callback) {
        EwApiRequests.bindThirdAccount(context, thirdUserInfo, new Callback<BindAccountData>() {
            @Override
            public void onSuccess(BindAccountData data) {
                // The BindAccountData is dropped; callers only learn that the query succeeded.
                notifySuccess(null, callback);
            }

            @Override
            public void onError(ExError error) {
                notifyError(context, error, callback);
            }
        });
    }

    /**
     * This package-level entry point is used by the helper callbacks. The context is passed along,
     * but notifyErrorInternal does not read it.
     */
    static void notifyError(Context context, ExError error, Callback callback) {
        notifyErrorInternal(context, error, callback);
    }

    /* ==================== Submit Collect Info ==================== */

    public static void submitCollectInfo(Context context, CollectInfo info, Callback<Void> callback) {
        EwApiRequests.collect(context, info, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                notifySuccess(data, callback);
            }

            @Override
            public void onError(ExError error) {
                notifyError(context, error, callback);
            }
        });
    }

    public static void checkAccountStatus(Context context, Callback<Void> callback) {
        // When not logged in, success is reported at once and no request is sent. Otherwise the
        // outcome of EwApiRequests.logout is passed through.
        if (!DataManager.getInstance().isLoggedIn(context)) {
            notifySuccess(null, callback);
            return;
        }

        EwApiRequests.logout(context, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                notifySuccess(data, callback);
            }

            @Override
            public void onError(ExError error) {
                notifyError(context, error, callback);
            }
        });
    }

    public static void quickLogin(
            Context context,
            final String account,
            String password,
            boolean remember,
            Callback<UserData> callback
    ) {
        // Here remember goes to the request itself, whereas loginByAccount uses it to decide on
        // AccountStore.
        EwApiRequests.loginWithInheritance(context, account, password, remember, new Callback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                AccountInfo accountInfo = toAccountInfo(data);
                // Only this path stores a password and login type 1; the other logins save what
                // toAccountInfo builds, with type 0 and no password set.
                accountInfo.setLoginType(1);
                accountInfo.setPassword(password);
                AccountRepository.saveAccount(context, accountInfo);
                if (data.isNewUser()) {
                    AnalyticsManager.setPlatform(context, 0);
                } else {
                    AnalyticsManager.onResume(context);
                }

                // Like the account login, this casts context to Activity.
                SDKSelectLoginDialog.dismissLogin((Activity) context);
                checkAuthAndProceed((Activity) context, data, callback);
            }

            @Override
            public void onError(ExError error) {
                notifyError(context, error, callback);
            }
        });
    }

    /**
     * Null openId, username and token become empty strings, and the login type starts at 0.
     * Callers may override fields afterwards, as quickLogin does.
     */
    static AccountInfo toAccountInfo(UserData userdata) {
        final AccountInfo info = new AccountInfo();
        info.setOpenId(StringUtil.emptyIfNull(userdata.getOpenId()));
        info.setUsername(StringUtil.emptyIfNull(userdata.getUsername()));
        info.setToken(StringUtil.emptyIfNull(userdata.getToken()));
        info.setLoginType(0);
        return info;
    }

    /* ==================== Internal: Verification ==================== */

    static void checkAuthAndProceed(final Activity activity, final UserData userData, final Callback<UserData> callback) {
        // Init data comes from the app context. When it is absent, authMode stays -1 and no bubble
        // is shown, so only the phone check runs.
        InitData initData = DataManager.getInstance().getInitData(AccountRepository.getAppContext());
        int authMode = -1;
        if (initData != null) {
            authMode = initData.getAuthMode();

            if (initData.isBubbleEnabled()) {
                FloatingBubbleManager.getInstance().show(activity);
            }
        }

        // The verification dialog appears only when an auth mode is set and the user's status is
        // neither -1 nor 1. For example, authMode 0 with status 2 shows it, while status 1 skips
        // it.
        if (authMode != -1
                && userData.getAuthStatus().intValue() != -1
                && userData.getAuthStatus().intValue() != 1) {
            VnBhAuthDialog.show(activity, new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    checkPhoneAuthThenLogin(activity, userData, callback);
                }

                @Override
                public void onError(ExError error) {
                    notifyError(activity, error, callback);
                }
            });
            // Returning here keeps the phone check from running now; it runs after the
            // verification dialog reports success.
            return;
        }

        checkPhoneAuthThenLogin(activity, userData, callback);
    }

    /* ==================== Query ==================== */

    public static void fetchUserInfo(Context context, final String openid, Callback<InheritanceCodeData> callback) {
        // The inheritance data for the given openid is passed through unchanged.
        EwApiRequests.queryInheritance(context, openid, new Callback<InheritanceCodeData>() {
            @Override
            public void onSuccess(InheritanceCodeData data) {
                notifySuccess(data, callback);
            }

            @Override
            public void onError(ExError error) {
                notifyError(context, error, callback);
            }
        });
    }

    /* ==================== Callback Notification ==================== */

    static <T> void notifySuccess(T data, final Callback<T> callback) {
        // A null callback drops the result. Otherwise onSuccess is posted through
        // AccountRepository.runOnUiThread, not called on the request's thread.
        if (callback == null) return;
        AccountRepository.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    private static <T> void notifyErrorInternal(Context context, final ExError error, final Callback<T> callback) {
        if (callback == null) return;
        AccountRepository.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded unchanged to the login dialog.
        SDKSelectLoginDialog.handleActivityResult(activity, requestCode, resultCode, data);
    }
}
