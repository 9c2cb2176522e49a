/*
 * Gives the game one entry point that forwards each call to the SuperSdkManager singleton.
 * Lifecycle hooks, account, payment, ads, web pages and event logs pass straight through. login
 * and pay wrap the game's V2 callbacks in the manager's callback forms, and init, login and pay
 * each send API_VERSION. A few methods do work here: reportGameInfo makes two manager calls,
 * changeLanguage turns the manager's boolean into callback events, and getCurrentLanguage and
 * getFirebaseToken read SDKUtils and DataManager instead of the manager.
 */
package com.lorneren.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lorneren.data.DataManager;
import com.lorneren.logic.SDKUtils;
import com.lorneren.logic.SuperSdkManager;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.CommunityInfo;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayResult;
import com.lorneren.open.SuperCallback;
import com.lorneren.open.UserBindInfo;

import java.util.List;
import java.util.Map;

/**
 * The SDK's public API for the game. Each call hands to SuperSdkManager, adapting the game's
 * callback forms to the ones the manager reports through.
 */
public class SDKManager {
    /**
     * API version this interface speaks. init stores it, and login and pay must send the same one.
     */
    private static final int API_VERSION = 2;

    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unlocked first check.
     */
    private static volatile SDKManager instance;

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SDKManager.class) {
                if (instance == null) {
                    instance = new SDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks the manager up on every call instead of caching it, so this class holds no reference
     * of its own.
     */
    private static SuperSdkManager manager() {
        return SuperSdkManager.getInstance();
    }

    // ---- activity lifecycle ----

    public void onCreate(Activity activity) {
        // Each lifecycle hook forwards the activity unchanged; this class adds no state and no
        // ordering checks of its own.
        manager().onCreate(activity);
    }

    public void onStart(Activity activity) {
        manager().onStart(activity);
    }

    public void onRestart(Activity activity) {
        manager().onRestart(activity);
    }

    public void onResume(Activity activity) {
        manager().onResume(activity);
    }

    public void onPause(Activity activity) {
        manager().onPause(activity);
    }

    public void onStop(Activity activity) {
        manager().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        manager().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        manager().onNewIntent(activity, intent);
    }

    public void onBackPressed(Activity activity) {
        manager().onBackPressed(activity);
    }

    /**
     * @return whether the channel handled the result
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The manager's boolean is returned as it is, so the game can tell whether it must handle
        // the result itself.
        return manager().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        manager().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Keeps the init state across a re-creation of the main activity.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        manager().onActivitySaveInstanceState(activity, outState);
    }

    /**
     * Neither the manager nor the channel acts on focus changes.
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /**
     * Neither the manager nor the channel acts on configuration changes.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    // ---- init and account ----

    public void init(Activity activity, InitConfig config, InitCallback callback) {
        // config and callback go to the manager unchanged; this class keeps no init result of its
        // own.
        manager().init(activity, config, API_VERSION, callback);
    }

    public DataInfo getDataInfo() {
        return manager().getDataInfo();
    }

    public void login(Activity activity, final LoginCallbackV2 callback) {
        // A null callback is passed on as null rather than wrapped, so the adapter's methods never
        // run against a null target.
        manager().login(activity, API_VERSION, callback == null ? null : new LoginCallback() {
            @Override
            public void onLoginSuccess(UserData userData) {
                callback.onLoginSuccess(userData);
            }

            @Override
            public void onLoginCancel() {
                callback.onLoginCancel();
            }

            @Override
            public void onLoinFailed(ErrorInfo errorInfo) {
                // The manager's onLoinFailed maps to the game's onLoginFailed; the other four
                // methods keep their names.
                callback.onLoginFailed(errorInfo);
            }

            @Override
            public void onLogout() {
                callback.onLogout();
            }

            @Override
            public void onSwitchAccountSuccess(UserData userData) {
                callback.onSwitchAccountSuccess(userData);
            }
        });
    }

    public boolean isSwitchAccountSupported(Activity activity) {
        // Answered by the manager's hasSwitchAccount for the given activity.
        return manager().hasSwitchAccount(activity);
    }

    /**
     * Logs out through the channel's switch of account. The result reaches onLogout of the
     * callback given to login.
     */
    public void logout(Activity activity) {
        manager().switchAccount(activity);
    }

    public void loginThirdPlatform(Activity activity, BindConfig config) {
        manager().loginThirdPlatform(activity, config);
    }

    public void registerBindCallback(BindCallback callback) {
        // loginThirdPlatform and bindAccount take no callback of their own, so the BindCallback
        // handed over here is the only bind listener this class gives the manager.
        manager().registerBindCallback(callback);
    }

    public void bindAccount(Activity activity, BindConfig config) {
        manager().bindAccount(activity, config);
    }

    public boolean getBindAccountStatus() {
        return manager().getBindAccountStatus();
    }

    public void getBindInfo(Activity activity, SuperCallback<UserBindInfo> callback) {
        manager().getUserBindInfo(activity, callback);
    }

    /**
     * Reports the role event to the SDK, its trackers and the channel, and uploads the role, which
     * opens a survey waiting for it.
     */
    public void reportGameInfo(Activity activity, GameInfo gameInfo) {
        // The CollectInfo is built and sent even when gameInfo is null; only the role upload below
        // is guarded.
        manager().collectInfo(activity, new CollectInfo(gameInfo));
        if (gameInfo != null) {
            // This runs after collectInfo, so the event report goes out before the role upload.
            manager().reportRole(activity, gameInfo.getRoleInfo());
        }
    }

    // ---- pay ----

    public void pay(Activity activity, OrderInfo orderInfo, final PaymentCallbackV2 callback) {
        // As with login, a null callback goes through as null; otherwise an adapter forwards the
        // three outcomes.
        manager().pay(activity, orderInfo, API_VERSION, callback == null ? null : new PaymentCallback() {
            @Override
            public void onPaymentCompleted(PayResult payResult) {
                // The manager's PayResult is dropped here, so the game's onPaymentCompleted
                // receives no payment details.
                callback.onPaymentCompleted();
            }

            @Override
            public void onPaymentCanceled() {
                callback.onPaymentCanceled();
            }

            @Override
            public void onPaymentFailed(ErrorInfo errorInfo) {
                callback.onPaymentFailed(errorInfo);
            }
        });
    }

    public void getProductList(Activity activity, List<String> productIds, QueryProductCallback callback) {
        // The product ids and the callback go to queryProductList unchanged; a null or empty list
        // is not checked here.
        manager().queryProductList(activity, productIds, callback);
    }

    // ---- ads ----

    public void loadRewardedAd(Activity activity, RewardVideoInfo info, RewardVideoCallback callback) {
        // This class keeps no ad state, so nothing here checks that loadRewardedAd ran before
        // showRewardedAd.
        manager().loadRewardedAd(activity, info, callback);
    }

    public void showRewardedAd(Activity activity, RewardVideoInfo info, RewardVideoCallback callback) {
        manager().showRewardedAd(activity, info, callback);
    }

    // ---- language ----

    public int getCurrentLanguage(Activity activity) {
        return SDKUtils.getLanguage(activity);
    }

    /**
     * Fails when the channel does not support more than one language.
     */
    public void changeLanguage(Activity activity, int language, ChangeLanguageCallback callback) {
        // The change runs before the null check, so a null callback still changes the language and
        // simply gets no report.
        boolean changed = manager().changeLanguage(activity, language);
        if (callback == null) {
            return;
        }
        if (changed) {
            callback.onChangeLanguageSuccess();
        } else {
            // Failure is reported with code -1 and a fixed message, because the manager's boolean
            // carries no finer reason.
            callback.onChangeLanguageFailed(new ErrorInfo(-1, "Language change is not supported"));
        }
    }

    // ---- user center, customer service, community, web ----

    public void enterUserCenter(Activity activity, RoleInfo roleInfo) {
        // The fully qualified name selects the manager's GameInfo. An unqualified GameInfo here
        // means the one in this package, which reportGameInfo takes.
        manager().enterUserCenter(activity, new com.lorneren.open.GameInfo(roleInfo));
    }

    public void enterCustomerServices(Activity activity, RoleInfo roleInfo) {
        manager().openCustomerService(activity, new com.lorneren.open.GameInfo(roleInfo));
    }

    public void enterCommunity(Activity activity, CommunityInfo communityInfo) {
        manager().openCommunity(activity, communityInfo);
    }

    public void registerCustomerServiceMsgCallback(CustomerServiceMsgCallback callback) {
        manager().registerCustomerServiceMsgCallback(callback);
    }

    public void startCustomerServiceMsgHeartbeat(CustomerServiceMsgConfig config) {
        // The heartbeat is started and stopped only through these two calls; this class does not
        // stop it on any lifecycle event.
        manager().startCustomerServiceHeartbeat(config);
    }

    public void stopCustomerServiceMsgHeartbeat() {
        manager().stopCustomerServiceHeartbeat();
    }

    /**
     * @param inApp true opens the SDK's web page, false the browser
     */
    public void openUrl(Activity activity, String url, boolean inApp) {
        manager().openUrl(activity, url, inApp);
    }

    public String getPrivacyUrl() {
        return manager().getPrivacyPolicyUrl();
    }

    public String getUserAgreementUrl() {
        return manager().getAgreementUrl();
    }

    public void showPrivacyContent() {
        manager().openPrivacy();
    }

    public void showUserAgreementContent() {
        manager().openUserAgreement();
    }

    // ---- push and event logs ----

    /**
     * The token the channel gave at init, kept in the global data.
     */
    public String getFirebaseToken() {
        return DataManager.getInstance().getGlobalData().getFirebaseToken();
    }

    public void logEvent(String eventName, Bundle params) {
        // logEvent goes to the manager's general logEvent. The four calls below each name one
        // tracker, and the Facebook, Firebase and TikTok calls map to the manager's track methods.
        manager().logEvent(eventName, params);
    }

    public void logAppsFlyerEvent(String eventName, Bundle params) {
        manager().logAppsFlyerEvent(eventName, params);
    }

    public void logFacebookEvent(String eventName, Bundle params) {
        manager().trackFacebookEvent(eventName, params);
    }

    public void logFireBaseEvent(String eventName, Bundle params) {
        manager().trackFirebaseEvent(eventName, params);
    }

    public void logTikTokEvent(String eventName, Bundle params) {
        manager().trackTikTokEvent(eventName, params);
    }

    /**
     * A custom event for the big-data reporting.
     */
    public void reportBDCustomEvent(Activity activity, String eventName, Map<String, Object> params) {
        // Unlike the other event calls, this one takes an activity and a Map rather than a Bundle,
        // and it maps to logEventWithParams.
        manager().logEventWithParams(activity, eventName, params);
    }

    public void logMessage(String msg) {
        manager().logMessage(msg);
    }

    public void logException(Exception e) {
        manager().logException(e);
    }
}
