/*
 * Singleton that starts the channel SDK during init and gives this package's listener and runnable
 * classes one set of entry points into SuperSdkManager. init builds a ChannelInitConfig from the
 * server's init data and the stored global data, then calls the channel's doInit. On success, it
 * saves the channel's token and reports an InitData built from the global data, the server data
 * and the channel result. The static helpers delegate to SuperSdkManager, whose loginInProgress
 * and payInProgress flags are the state the handlers share. Where a helper takes an SdkLogic
 * argument, that argument is not read.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.api.ApiCallback;
import com.lorneren.bean.GlobalData;
import com.lorneren.bean.InnerInitData;
import com.lorneren.bean.InnerUserData;
import com.lorneren.bean.ProductPrice;
import com.lorneren.channel.open.ChannelInitConfig;
import com.lorneren.channel.open.ChannelInitListener;
import com.lorneren.channel.open.ChannelInitResult;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.data.DataManager;
import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.open.PayResult;
import com.lorneren.open.ProductInfo;
import com.lorneren.open.ShareListener;
import com.lorneren.open.SimpleCallback;
import com.lorneren.open.SuperCallback;
import com.lorneren.openapi.ExitCallback;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitConfig;
import com.lorneren.openapi.InitData;
import com.lorneren.openapi.LoginCallback;
import com.lorneren.openapi.OrderInfo;
import com.lorneren.openapi.PaymentCallback;
import com.lorneren.openapi.QueryProductCallback;
import com.lorneren.openapi.RewardVideoCallback;
import com.lorneren.openapi.UserData;

import java.util.List;
import java.util.Map;

public class SdkLogic extends BaseLogic {

    /**
     * Volatile so that a thread seeing a non-null value also sees the fully constructed object;
     * getInstance relies on this for its unlocked first check.
     */
    private static volatile SdkLogic instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private SdkLogic() {
    }

    public static SdkLogic getInstance() {
        if (instance == null) {
            // The lock is taken only while the instance is missing; the second check inside it
            // stops two threads that both saw null from creating two instances.
            synchronized (SdkLogic.class) {
                if (instance == null) {
                    instance = new SdkLogic();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, InnerInitData innerInitData, InitCallback initCallback) {
        GlobalData globalData = DataManager.getInstance().getGlobalData();
        // globalData is read once here and reused by the success path below.
        ChannelInitConfig channelInitConfig = buildChannelInitConfig(innerInitData, globalData);
        getChannel().doInit(activity, channelInitConfig, new ChannelInitListener() {
            @Override
            public void onSuccess(ChannelInitResult result) {
                handleInitResult(globalData, innerInitData, result, initCallback);
            }

            @Override
            public void onFailed(String message) {
                // A null InitCallback leaves a channel init failure unreported; otherwise the
                // message is wrapped with code -1.
                if (initCallback != null) {
                    initCallback.onInitFailed(new ErrorInfo(-1, message));
                }
            }
        });
    }

    private void handleInitResult(GlobalData globalData, InnerInitData innerInitData, ChannelInitResult result, InitCallback initCallback) {
        // The token from getFirebaseToken is stored and saved even when initCallback is null.
        String token = result.getFirebaseToken();
        DataManager.getInstance().getGlobalData().setFirebaseToken(token);
        // Saved before the InitData is built and success is reported, so the token is already
        // stored when the game's onInitSuccess runs.
        DataManager.getInstance().saveGlobalDataNow();
        InitData initData = buildInitData(globalData, innerInitData, result);
        if (initCallback != null) {
            initCallback.onInitSuccess(initData);
        }
    }


    private ChannelInitConfig buildChannelInitConfig(InnerInitData initData, GlobalData globalData) {
        ChannelInitConfig channelInitConfig = new ChannelInitConfig();
        channelInitConfig.setAppId(initData.getAppId());
        channelInitConfig.setAppKey(initData.getAppKey());
        channelInitConfig.setMerId(initData.getMerId());
        // The packet id and the debug flag are read through loadGlobalData with the SDK context,
        // not from the globalData argument.
        channelInitConfig.setPacketId(DataManager.getInstance().loadGlobalData(SDKUtils.getContext()).getPacketId());
        channelInitConfig.setExtra(initData.getExtra());
        channelInitConfig.setDebug(DataManager.getInstance().loadGlobalData(SDKUtils.getContext()).isDebug());

        // Without area info, both area ids are set to empty strings rather than left unset.
        if (globalData.getAreaInfo() != null) {
            channelInitConfig.setGameAreaId(globalData.getAreaInfo().getGameAreaId());
            channelInitConfig.setCpAreaId(globalData.getAreaInfo().getCpAreaId());
        } else {
            channelInitConfig.setGameAreaId("");
            channelInitConfig.setCpAreaId("");
        }

        // bizCenter is the host that BizCenterManager holds at the time of init.
        channelInitConfig.setBizCenter(BizCenterManager.getInstance().getHost());
        channelInitConfig.setPrivacyConfig(initData.getPrivacyConfig());
        return channelInitConfig;
    }

    /**
     * Combines the stored app id and area, this logic's channel id, the game URL from the server
     * init data, and the privacy and user-agreement URLs from the channel result.
     */
    private InitData buildInitData(GlobalData globalData, InnerInitData innerInitData, ChannelInitResult result) {
        InitData initData = new InitData();
        initData.setAppId(globalData.getAppId());
        initData.setChannelId(getChannelId());
        initData.setGameUrl(innerInitData.getGameUrl());

        // The game receives the CP area id; the game area id goes only into the channel config.
        if (globalData.getAreaInfo() != null) {
            initData.setAreaId(globalData.getAreaInfo().getCpAreaId());
        } else {
            initData.setAreaId("");
        }
        initData.setPrivacyUrl(result.getPrivacyUrl());
        initData.setUserAgreementUrl(result.getUserAgreementUrl());
        return initData;
    }

    // ============================================================================================
    // Helpers for the listener and runnable classes of this package. Each hands to the
    // SuperSdkManager step that holds the work; the SdkLogic argument names the caller's logic.
    // ============================================================================================

    public void login(Activity activity, int apiVersion, LoginCallback callback) {
        // The API version is forwarded as given; LoginRetryClickListener passes its request code
        // here.
        manager().login(activity, apiVersion, callback);
    }

    /**
     * Logs in again with the API version stored at init.
     */
    public void relogin(Activity activity, LoginCallback callback) {
        // Reuses the API version held by the manager, so the caller does not need to supply one.
        manager().login(activity, manager().getApiVersion(), callback);
    }

    public void openSurvey(Activity activity, String url, boolean inApp) {
        // inApp selects how SuperSdkManager opens the URL; ServerSurveyCallback passes true.
        manager().openUrl(activity, url, inApp);
    }

    /**
     * The helpers that need manager state resolve it through this on every call.
     */
    private static SuperSdkManager manager() {
        return SuperSdkManager.getInstance();
    }

    /**
     * Exposes the manager's log tag for debug logging in this package, as ServerSurveyCallback
     * uses it.
     */
    static String getTag() {
        return SuperSdkManager.logTag;
    }

    /**
     * When called from ServerDataRetryCallback, apiVersion carries the pack id.
     */
    static void initWithConfig(SdkLogic logic, Activity activity, InitConfig config, int apiVersion, InitCallback callback) {
        manager().initWithConfig(activity, config, apiVersion, callback);
    }

    /**
     * retryCallback goes to handleInitFailure along with the error; InitServerResultCallback
     * passes a ServerDataRetryCallback.
     */
    static void showInitRetryDialog(SdkLogic logic, Activity activity, InitCallback callback, ErrorInfo error, SimpleCallback<Void> retryCallback) {
        manager().handleInitFailure(activity, callback, error, retryCallback);
    }

    /**
     * Called after the server config is saved and before requestInitData.
     */
    static void handleServerDataLoaded(SdkLogic logic, Activity activity) {
        manager().refreshSession(activity);
    }

    static void requestInitData(SdkLogic logic, Activity activity, InitCallback callback) {
        manager().requestInitData(activity, callback);
    }

    /**
     * The server init data goes to showInitPrivacyThenInit; InitResponseCallback calls this on
     * success.
     */
    static void handleInitData(SdkLogic logic, Activity activity, InnerInitData initData, InitCallback callback) {
        manager().showInitPrivacyThenInit(activity, initData, callback);
    }

    static void notifyInitSuccess(SdkLogic logic, InitCallback callback, InitData initData) {
        manager().notifyInitSuccess(callback, initData);
    }

    static void notifyInitFailed(SdkLogic logic, Activity activity, InitCallback callback, ErrorInfo error) {
        manager().handleInitFailed(activity, callback, error);
    }

    /**
     * isSwitch is false for a channel login and true for a switch-account success.
     */
    static void verifyLogin(SdkLogic logic, Activity activity, ChannelUserInfo userInfo, boolean isSwitch, LoginCallback callback) {
        manager().doSuperLogin(activity, userInfo, isSwitch, callback);
    }

    /**
     * The login flag lives on SuperSdkManager; LoginDataCallback clears it when verification ends,
     * and ResetAndRetryRunnable clears it if it is still set.
     */
    static boolean isLoggingIn(SdkLogic logic) {
        return manager().loginInProgress;
    }

    static void setLoggingIn(SdkLogic logic, boolean loggingIn) {
        manager().loginInProgress = loggingIn;
    }

    /**
     * isSwitch becomes the condition argument of dismissLoadingIf; ResetAndRetryRunnable passes
     * its autoRetry flag here instead.
     */
    static void finishLogin(SdkLogic logic, boolean isSwitch) {
        manager().dismissLoadingIf(isSwitch);
    }

    static UserData buildUserData(SdkLogic logic, InnerUserData userData, ChannelUserInfo userInfo) {
        return manager().buildUserData(userData, userInfo);
    }

    /**
     * ChannelLoginHandler and the two fail click listeners pass canRetry false and their request
     * code as apiVersion.
     */
    static void handleLoginFailed(SdkLogic logic, Activity activity, LoginCallback callback, ErrorInfo error, boolean canRetry, int apiVersion) {
        manager().handleLoginFailed(activity, callback, error, canRetry, apiVersion);
    }

    /**
     * LoginDataCallback uses this with canRetry true and the contact flag taken from the error.
     */
    static void showLoginFailedDialog(SdkLogic logic, Activity activity, LoginCallback callback, ErrorInfo error, boolean canRetry, boolean contactable, int apiVersion) {
        manager().showLoginErrorDialog(activity, callback, error, canRetry, contactable, apiVersion);
    }

    static void notifyLoginSuccess(SdkLogic logic, LoginCallback callback, UserData userData) {
        manager().notifyLoginSuccess(callback, userData);
    }

    static void notifySwitchAccountSuccess(SdkLogic logic, LoginCallback callback, UserData userData) {
        manager().handleSwitchSuccess(callback, userData);
    }

    static void notifyLoginFailed(SdkLogic logic, LoginCallback callback, ErrorInfo error) {
        manager().notifyLoginFailed(callback, error);
    }

    static void notifyLoginCancel(SdkLogic logic, LoginCallback callback) {
        manager().notifyLoginCancel(callback);
    }

    static void notifyLogout(SdkLogic logic, LoginCallback callback) {
        manager().handleLogout(callback);
    }

    /**
     * The pay flag on SuperSdkManager; the payment handlers clear it when a payment ends, and
     * ClearFlagRunnable clears it if it is still set.
     */
    static boolean isPaying(SdkLogic logic) {
        return manager().payInProgress;
    }

    static void setPaying(SdkLogic logic, boolean paying) {
        manager().payInProgress = paying;
    }

    static void queryProductAndPay(SdkLogic logic, Activity activity, OrderInfo orderInfo, PaymentCallback callback) {
        manager().queryAndPay(activity, orderInfo, callback);
    }

    /**
     * QueryFinishedListener puts matched products into the returned map by product id.
     */
    static Map<String, ProductInfo> getProductCache(SdkLogic logic) {
        return manager().getProductCache();
    }

    /**
     * Both query callbacks treat a null result as an invalid product.
     */
    static ProductInfo findProduct(SdkLogic logic, String productId, List<ProductInfo> products) {
        return manager().findProduct(productId, products);
    }

    /**
     * Used when a query returns null and super products are enabled.
     */
    static List<ProductInfo> buildFallbackProducts(SdkLogic logic, Map<String, ProductPrice> priceMap, List<ProductInfo> products) {
        return manager().mergeProducts(priceMap, products);
    }

    /**
     * Used on a non-null query result; a null return adds nothing to the merged list.
     */
    static List<ProductInfo> matchQueriedProducts(SdkLogic logic, Map<String, ProductPrice> priceMap, List<ProductInfo> products) {
        return manager().fillProductPrices(priceMap, products);
    }

    static void notifyQuerySuccess(SdkLogic logic, QueryProductCallback callback, List<ProductInfo> products) {
        manager().notifyQuerySuccess(callback, products);
    }

    /**
     * Creates the server order and builds the channel pay config from it.
     */
    static void createOrder(SdkLogic logic, Activity activity, PayConfig payConfig, final Callback<ChannelPayConfig> callback) {
        // The ApiCallback's onError maps to onFail. callback is called without a null check, so it
        // must be non-null.
        manager().preparePayConfig(activity, payConfig, new ApiCallback<ChannelPayConfig>() {
            @Override
            public void onSuccess(ChannelPayConfig config) {
                callback.onSuccess(config);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onFail(error);
            }
        });
    }

    static void doChannelPay(SdkLogic logic, Activity activity, OrderInfo orderInfo, ChannelPayConfig config, PaymentCallback callback) {
        manager().doChannelPay(activity, orderInfo, config, callback);
    }

    static PayResult buildPayResult(SdkLogic logic, OrderInfo orderInfo) {
        return manager().buildPayResult(orderInfo);
    }

    static void notifyPaymentCompleted(SdkLogic logic, Activity activity, PaymentCallback callback, PayResult result) {
        manager().notifyPaymentCompleted(activity, callback, result);
    }

    static void notifyPaymentFailed(SdkLogic logic, Activity activity, PaymentCallback callback, ErrorInfo error) {
        manager().notifyPaymentFailed(activity, callback, error);
    }

    static void notifyPaymentCanceled(SdkLogic logic, Activity activity, PaymentCallback callback) {
        manager().notifyPaymentCanceled(activity, callback);
    }

    /**
     * Static and tied to no logic instance; SuperPayQueryCallback reports its results through this
     * pair.
     */
    static <T> void postSuccess(SuperCallback<T> callback, T result) {
        SuperSdkManager.postSuccess(callback, result);
    }

    static <T> void postFail(SuperCallback<T> callback, String message) {
        SuperSdkManager.postFail(callback, message);
    }

    static void notifyShareSuccess(SdkLogic logic, ShareListener listener) {
        manager().notifyShareSuccess(listener);
    }

    static void notifyShareCancel(SdkLogic logic, ShareListener listener) {
        manager().notifyShareCancel(listener);
    }

    static void notifyShareFailed(SdkLogic logic, ShareListener listener, String message) {
        manager().notifyShareFail(listener, message);
    }

    static void notifyExitGame(SdkLogic logic, ExitCallback callback) {
        manager().notifyExit(callback);
    }

    static void notifyShowExitDialog(SdkLogic logic, ExitCallback callback) {
        manager().notifyShowExitDialog(callback);
    }

    /**
     * Success and failure of a Void callback map to the manager's bind notifiers;
     * VoidCallbackWrapper uses this pair.
     */
    static void notifyCallbackSuccess(SdkLogic logic, Callback<Void> callback, Void result) {
        manager().notifyBindSuccess(callback, result);
    }

    static void notifyCallbackFailed(SdkLogic logic, Callback<Void> callback, ErrorInfo error) {
        manager().notifyBindFail(callback, error);
    }

    static void notifyAdLoaded(SdkLogic logic, RewardVideoCallback callback) {
        manager().notifyRewardLoaded(callback);
    }

    static void notifyAdLoadFailed(SdkLogic logic, RewardVideoCallback callback, ErrorInfo error) {
        manager().notifyRewardLoadFailed(callback, error);
    }

    static void notifyAdPlayFailed(SdkLogic logic, RewardVideoCallback callback, ErrorInfo error) {
        // Play failures and skips go to the manager's post methods, while load results go to its
        // notify methods.
        manager().postRewardPlayFailed(callback, error);
    }

    static void notifyAdSkipped(SdkLogic logic, RewardVideoCallback callback) {
        manager().postRewardSkipped(callback);
    }
}
