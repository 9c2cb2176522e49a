/*
 * Adapts the super SDK's channel interface to one channel SDK. Most calls go through the SdkCore
 * singleton, and some go to its DataManager, UserManager, AccountRepository, AdManager and Google
 * billing client. Most methods convert the super SDK's request types (game info, pay config, bind
 * config, privacy text) into the channel SDK's types with small private helpers. They also wrap
 * the caller's listener in a channel SDK listener that converts each result back. Init reports
 * success only after the channel SDK's privacy dialog has called back. Login, pay, share and ad
 * outcomes reach the game only through the listeners handed in. The class holds only constants, so
 * zone, login and bind status are read fresh from the channel SDK's data on every call.
 */
package com.lorneren.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.ew.intl.ad.AdManager;
import com.ew.intl.ad.open.IyaRewardedAdConfig;
import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.bean.PrivacyData;
import com.ew.intl.data.DataManager;
import com.ew.intl.google.billing.GoogleBillingClient;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.BindInfo;
import com.ew.intl.open.EwCustomerServiceMsgConfig;
import com.ew.intl.open.EwCustomerServiceOrderConfig;
import com.ew.intl.open.EwCustomerServiceReportConfig;
import com.ew.intl.open.EwImageData;
import com.ew.intl.open.EwReviewListener;
import com.ew.intl.open.EwSelectImageConfig;
import com.ew.intl.open.EwSkuDetails;
import com.ew.intl.open.ExError;
import com.ew.intl.open.InitConfig;
import com.ew.intl.open.InitListener;
import com.ew.intl.open.InitResult;
import com.ew.intl.open.LoginListener;
import com.ew.intl.open.PayListener;
import com.ew.intl.open.ShareListener;
import com.ew.intl.open.UserInfo;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.open.ZFResult;
import com.lorneren.channel.open.ChannelAdListener;
import com.lorneren.channel.open.ChannelError;
import com.lorneren.channel.open.ChannelExitListener;
import com.lorneren.channel.open.ChannelInitConfig;
import com.lorneren.channel.open.ChannelInitListener;
import com.lorneren.channel.open.ChannelInitResult;
import com.lorneren.channel.open.ChannelLoginListener;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.channel.open.ChannelPayListener;
import com.lorneren.channel.open.ChannelPayResult;
import com.lorneren.channel.open.ChannelShareListener;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.channel.open.IChannel;
import com.lorneren.open.AgreementListener;
import com.lorneren.open.Callback;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.CommunityInfo;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.GameInfo;
import com.lorneren.open.PlayAdVideoListener;
import com.lorneren.open.ProductInfo;
import com.lorneren.open.ProductQueringListener;
import com.lorneren.open.ResultInfo;
import com.lorneren.open.ReviewListener;
import com.lorneren.open.ServerInfo;
import com.lorneren.open.ShareConfig;
import com.lorneren.open.SimpleCallback;
import com.lorneren.open.SuperCallback;
import com.lorneren.open.TranslationConfig;
import com.lorneren.open.TranslationResult;
import com.lorneren.open.UserBindInfo;
import com.lorneren.open.ZoneServer;
import com.lorneren.openapi.BindCallback;
import com.lorneren.openapi.BindConfig;
import com.lorneren.openapi.CustomerServiceMsgCallback;
import com.lorneren.openapi.CustomerServiceMsgConfig;
import com.lorneren.openapi.CustomerServiceMsgData;
import com.lorneren.openapi.CustomerServiceOrderConfig;
import com.lorneren.openapi.CustomerServiceReportConfig;
import com.lorneren.openapi.DeepLinkCallback;
import com.lorneren.openapi.ImageData;
import com.lorneren.openapi.RoleInfo;
import com.lorneren.openapi.SelectImageConfig;
import com.lorneren.util.Logger;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel behind the super SDK: the channel SDK (SdkCore and its managers). Each call is
 * handed to it with the channel SDK's own types, and its results come back through the channel
 * listeners.
 */
public class Channel implements IChannel {

    /**
     * Tag for every log line written by this class, built by Logger.getTag.
     */
    private static final String TAG = Logger.getTag("Channel");

    /** Community platforms as the game numbers them (CommunityInfo.platform). */
    private static final int COMMUNITY_FACEBOOK = 1;
    private static final int COMMUNITY_TWITTER = 2;
    private static final int COMMUNITY_NAVER_CAFE = 3;
    private static final int COMMUNITY_LINE = 4;
    private static final int COMMUNITY_DISCORD = 5;
    private static final int COMMUNITY_NAVER = 6;
    private static final int COMMUNITY_NAVER_GAME = 7;

    /**
     * Looks up the channel SDK's singleton on every call instead of caching it, so each method
     * talks to whatever instance SdkCore.getInstance returns at that moment.
     */
    private static SdkCore core() {
        return SdkCore.getInstance();
    }

    // ---- lifecycle ----

    /**
     * The channel SDK's application-level setup is done by EwAppHelper.init, which is what starts
     * the super SDK's onAppCreate in the first place.
     */
    @Override
    public void onAppCreate(Context context) {
        // Only logs the context; no channel SDK call is made from here.
        Logger.debug(TAG, "onAppCreate: %s", context);
    }

    @Override
    public void onCreate(Activity activity) {
        // This and the lifecycle methods below pass the same activity straight to the channel SDK,
        // so it sees the game activity's lifecycle in the order the game receives it.
        core().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        core().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        core().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        core().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        core().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        core().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        core().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        core().onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        core().onBackPressed(activity);
    }

    /**
     * The login choice dialog shows over the game's activity, so the screens it opens (account
     * platform, inheritance code) answer there; what the SDK's handlers leave goes to it.
     */
    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The channel SDK gets the result first; when it reports the result as consumed,
        // UserManager is not asked and true tells the caller the result is handled.
        if (core().onActivityResult(activity, requestCode, resultCode, data)) {
            return true;
        }
        // Results the core declined go to UserManager, but the method still answers false
        // afterwards, so the caller treats them as unhandled.
        UserManager.handleActivityResult(activity, requestCode, resultCode, data);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        core().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    // ---- channel info ----

    @Override
    public int getChannelId(Context context) {
        // The channel id comes from the channel SDK's own config for this context, not from the
        // super SDK's init config.
        return SdkConfig.getConfig(context).getChannelId();
    }

    /**
     * Every store of the channel SDK answers its own product query, so prices are never taken
     * from the server alone.
     */
    @Override
    public boolean isCpChannel() {
        return false;
    }

    @Override
    public boolean supportMultiLanguage(Context context) {
        // Multi-language support and the language change at app creation are both answered by
        // needsLocaleWrap, so the two answers always agree.
        return AccountRepository.needsLocaleWrap(context);
    }

    @Override
    public boolean changeLanguageOnAppCreate(Context context) {
        return AccountRepository.needsLocaleWrap(context);
    }

    @Override
    public void changeLanguage(Activity activity, int language) {
        // The language code is handed over unchanged; its values are the channel SDK's own.
        core().setLanguage(activity, language);
    }

    /**
     * The channel SDK switches accounts in either of its modes: on its own screen, or by telling
     * the game, which then logs in again.
     */
    @Override
    public boolean hasSwitchAccount(Context context) {
        return true;
    }

    @Override
    public boolean hasUserCenter(Context context) {
        return true;
    }

    @Override
    public boolean isEnableWP() {
        // Read from the init data the channel SDK keeps in its DataManager.
        return DataManager.getInstance().getInitData().isWpEnabled();
    }

    @Override
    public boolean isEnableEventLog() {
        // The event-log switch is the channel SDK config's big-data behaviour flag.
        return SdkConfig.getInstance().isBigDataBehaviourEnabled();
    }

    /**
     * The channel SDK fetches the content of a share from its own server.
     */
    @Override
    public boolean enableSuperShare() {
        return false;
    }

    @Override
    public String getCurrentZone() {
        // The zone is the game area id in the channel SDK's global data, read with
        // AccountRepository's context; switchZone compares against this same value.
        return DataManager.getInstance().getGlobalData(AccountRepository.getContext()).getGameAreaId();
    }

    @Override
    public Map<String, String> getDeepLinkParams() {
        return core().getDeepLinkParams();
    }

    // ---- init, privacy and agreement ----

    /**
     * The super SDK's keys for the channel are the channel SDK's app id and sign key. Once the
     * channel SDK is ready, its privacy consent is asked (once per install) before init is
     * reported.
     */
    @Override
    public void doInit(final Activity activity, ChannelInitConfig config, final ChannelInitListener listener) {
        Logger.debug(TAG, "doInit: %s", config);
        // The super SDK's app id, app key and packet id become the arguments of the InitConfig
        // constructor, and the remaining settings are copied one by one.
        InitConfig initConfig = new InitConfig(config.getAppId(), config.getAppKey(), config.getPacketId());
        initConfig.setDebug(config.isDebug());
        initConfig.setBizCenter(config.getBizCenter());
        initConfig.setGameAreaId(config.getGameAreaId());
        initConfig.setCpAreaId(config.getCpAreaId());
        // An empty privacy text becomes null privacy data through toPrivacyData, and that same
        // object is what the consent dialog receives after init.
        initConfig.setPrivacyData(toPrivacyData(config.getPrivacyConfig()));
        core().init(activity, initConfig, new InitListener() {
            @Override
            public void onSuccess(final InitResult result) {
                // Success is held back until the privacy dialog calls back; the dialog's argument
                // is ignored, and the reported fields come from the init result captured here.
                core().showPrivacyDialog(activity, initConfig.getPrivacyData(), unused -> {
                    ChannelInitResult channelResult = new ChannelInitResult();
                    channelResult.setFirebaseToken(result.getFirebaseToken());
                    channelResult.setPrivacyUrl(result.getPrivacyUrl());
                    channelResult.setUserAgreementUrl(result.getUserAgreementUrl());
                    listener.onSuccess(channelResult);
                });
            }

            @Override
            public void onFailed(String msg) {
                // A failed init skips the privacy dialog, and only the message is passed on.
                listener.onFailed(msg);
            }
        });
    }

    /**
     * The introduction is the super SDK's privacy text; without one there is nothing to show
     * before init.
     */
    @Override
    public void showInitPrivacy(Activity activity, String privacyInfo, final SimpleCallback<Boolean> callback) {
        // Null or empty text answers true at once, without opening any dialog.
        if (TextUtils.isEmpty(privacyInfo)) {
            callback.callback(true);
            return;
        }
        // The callback gets true as soon as the dialog calls back, whatever value the dialog
        // passes.
        core().showPrivacyDialog(activity, toPrivacyData(privacyInfo), unused -> callback.callback(true));
    }

    /**
     * The channel SDK's consent covers the game's agreement too: the listener hears the agreement
     * once it was given (declining leads to the exit dialog).
     */
    @Override
    public void showFirstEnterGameAgreement(Activity activity, final AgreementListener listener) {
        // Null privacy data is passed to the dialog; a null listener is tolerated, and the
        // dialog's callback then does nothing.
        core().showPrivacyDialog(activity, null, unused -> {
            if (listener != null) {
                listener.onAgree();
            }
        });
    }

    @Override
    public String getPrivacyUrl() {
        return core().getPrivacyUrl();
    }

    @Override
    public String getUserAgreementUrl() {
        return core().getUserAgreementUrl();
    }

    @Override
    public void showPrivacy() {
        core().showPrivacy();
    }

    @Override
    public void showUserAgreement() {
        core().showUserAgreement();
    }

    private static PrivacyData toPrivacyData(String content) {
        // Both null and empty content yield null rather than a PrivacyData with no content, and
        // callers hand that null on to the channel SDK.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        PrivacyData privacyData = new PrivacyData();
        privacyData.setContent(content);
        return privacyData;
    }

    // ---- account ----

    @Override
    public void doLogin(Activity activity, final ChannelLoginListener listener) {
        // Each of the five login events is forwarded to the channel listener; only the two events
        // that carry a user are converted through toChannelUser.
        core().login(activity, new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                listener.onSuccess(toChannelUser(userInfo));
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onSwitchAccount() {
                listener.onSwitchAccount();
            }

            @Override
            public void onSwitchAccountSuccess(UserInfo userInfo) {
                listener.onSwitchAccountSuccess(toChannelUser(userInfo));
            }
        });
    }

    private static ChannelUserInfo toChannelUser(UserInfo userInfo) {
        ChannelUserInfo channelUser = new ChannelUserInfo();
        channelUser.setOpenId(userInfo.getOpenId());
        channelUser.setUsername(userInfo.getUsername());
        channelUser.setToken(userInfo.getToken());
        channelUser.setExtra(userInfo.getExtra());
        channelUser.setTimestamp(userInfo.getTimestamp());
        channelUser.setAge(userInfo.getAge());
        channelUser.setNewUser(userInfo.isNewUser());
        channelUser.setFirstOpen(userInfo.isFirstOpen());
        channelUser.setBoundGoogle(userInfo.isBoundGoogle());
        channelUser.setBoundFacebook(userInfo.isBoundFacebook());
        channelUser.setBoundTwitter(userInfo.isBoundTwitter());
        channelUser.setBoundLine(userInfo.isBoundLine());
        channelUser.setBoundApple(userInfo.isBoundApple());
        channelUser.setBoundNaver(userInfo.isBoundNaver());
        // OneStore and platform-account binding are read from the channel SDK's current bind info,
        // not from UserInfo; when that info is null, those two flags keep ChannelUserInfo's
        // defaults.
        BindInfo bindInfo = core().getUserBindInfo();
        if (bindInfo != null) {
            channelUser.setBoundOneStore(bindInfo.isBoundOneStore());
            channelUser.setBoundPlatAccount(bindInfo.isBoundPlatAccount());
        }
        return channelUser;
    }

    @Override
    public void doSwitchAccount(Activity activity) {
        core().switchAccount(activity);
    }

    /**
     * The third-party login of the channel SDK; the account reaches the login listener.
     */
    @Override
    public void loginThirdPlatform(Activity activity, BindConfig bindConfig) {
        core().startUnbind(activity, toEwBindConfig(bindConfig));
    }

    @Override
    public void doBind(Activity activity, BindConfig bindConfig) {
        core().startBind(activity, toEwBindConfig(bindConfig));
    }

    private static com.ew.intl.open.BindConfig toEwBindConfig(BindConfig bindConfig) {
        // Only the bind type and the show-loading flag are copied; nothing else in the super SDK's
        // BindConfig reaches the channel SDK.
        com.ew.intl.open.BindConfig config = new com.ew.intl.open.BindConfig();
        config.setBindType(bindConfig.getBindType());
        config.setShowLoading(bindConfig.isShowLoading());
        return config;
    }

    /**
     * The channel SDK has no Twitter account binding.
     */
    @Override
    public void bindTwitter(Activity activity, Callback<Void> callback) {
        if (callback != null) {
            // The failure always carries the fixed code -110002; with a null callback the call
            // does nothing at all.
            callback.onFail(new ErrorInfo(-110002, "Twitter binding is not supported"));
        }
    }

    @Override
    public void registerBindCallback(final BindCallback callback) {
        // A null callback is passed on to the channel SDK as null; otherwise bind events reach the
        // callback's onBind through a method reference.
        core().registerBindListener(callback == null ? null : callback::onBind);
    }

    /**
     * Whether the logged-in account has a third-party login bound.
     */
    @Override
    public boolean getBindAccountStatus() {
        Context context = AccountRepository.getContext();
        // The && short-circuits, so with no one logged in the user data is never read and the
        // answer is false.
        return DataManager.getInstance().isLoggedIn(context)
                && UserManager.hasThirdLoginBound(DataManager.getInstance().getUserData(context));
    }

    @Override
    public void getCurrentUserBindInfo(Activity activity, SuperCallback<UserBindInfo> callback) {
        BindInfo bindInfo = core().getUserBindInfo();
        // Without bind info the caller gets ChannelError's parameter error and no UserBindInfo.
        if (bindInfo == null) {
            callback.onFail(ChannelError.getParamError(activity));
            return;
        }
        UserBindInfo userBindInfo = new UserBindInfo();
        userBindInfo.setBoundGoogle(bindInfo.isBoundGoogle());
        userBindInfo.setBoundFacebook(bindInfo.isBoundFacebook());
        userBindInfo.setBoundTwitter(bindInfo.isBoundTwitter());
        userBindInfo.setBoundLine(bindInfo.isBoundLINE());
        userBindInfo.setBoundNaver(bindInfo.isBoundNaver());
        userBindInfo.setBoundApple(bindInfo.isBoundApple());
        userBindInfo.setBoundOneStore(bindInfo.isBoundOneStore());
        userBindInfo.setBoundPlatAccount(bindInfo.isBoundPlatAccount());
        userBindInfo.setBoundHuaWei(bindInfo.isBoundHuaWei());
        userBindInfo.setBoundHonor(bindInfo.isBoundHonor());
        // Besides the bound flags, the list of enabled bind types is copied into the result.
        userBindInfo.addEnabledTypeList(bindInfo.getEnabledTypeList());
        callback.onSuccess(userBindInfo);
    }

    @Override
    public void doEnterUserCenter(Activity activity, GameInfo gameInfo) {
        core().go2UserCenter(activity, toEwGameInfo(gameInfo));
    }

    @Override
    public void doCollectInfo(Activity activity, CollectInfo collectInfo) {
        // Event type and extra pass straight through, while the game info goes through
        // toEwGameInfo, so a null game info arrives as null.
        core().collectData(activity, new com.ew.intl.open.CollectInfo(collectInfo.getEventType(),
                toEwGameInfo(collectInfo.getGameInfo()), collectInfo.getExtra()));
    }

    /**
     * The channel SDK knows one zone, the area the server gave it; there is no other to switch to.
     */
    @Override
    public void switchZone(Activity activity, String targetZone, SuperCallback<Void> callback) {
        // With a null callback there is no one to answer, so the call ends before the zone is
        // read.
        if (callback == null) {
            return;
        }
        // TextUtils.equals is null-safe. With a game area id of "12", a target of "12" succeeds
        // and "13" fails with a message naming zone 13; a null target matches only a null current
        // zone.
        if (TextUtils.equals(targetZone, getCurrentZone())) {
            callback.onSuccess(null);
        } else {
            callback.onFail("Zone " + targetZone + " is not served by this channel");
        }
    }

    /**
     * The player's zone: the area the server gave the channel SDK at init.
     */
    @Override
    public void doGetServerInfo(Activity activity, SuperCallback<ServerInfo> callback) {
        com.ew.intl.bean.GlobalData globalData = DataManager.getInstance().getGlobalData(activity);
        Map<String, ZoneServer> servers = new LinkedHashMap<>();
        // The server map has exactly one entry, keyed by the game area id and pairing it with the
        // cp area id.
        servers.put(globalData.getGameAreaId(), new ZoneServer(globalData.getGameAreaId(), globalData.getCpAreaId()));
        // The open id comes from the channel SDK's user data for this activity, and the current
        // zone is the same game area id used as the map key.
        callback.onSuccess(new ServerInfo(DataManager.getInstance().getUserData(activity).getOpenId(),
                globalData.getGameAreaId(), servers));
    }

    private static EwGameInfo toEwGameInfo(GameInfo gameInfo) {
        // Null stays null, so optional role info can be passed to the channel SDK as absent.
        if (gameInfo == null) {
            return null;
        }
        // Server and role identity go to the constructor and the levels are set afterwards; combat
        // value and properties are not carried here, unlike in toZFConfig.
        EwGameInfo ewGameInfo = new EwGameInfo(gameInfo.getServerId(), gameInfo.getServerName(),
                gameInfo.getRoleId(), gameInfo.getRoleName());
        ewGameInfo.setRoleLevel(gameInfo.getRoleLevel());
        ewGameInfo.setVipLevel(gameInfo.getVipLevel());
        return ewGameInfo;
    }

    private static EwGameInfo toEwGameInfo(RoleInfo roleInfo) {
        // Role info is first wrapped in a GameInfo, so both input types share one conversion.
        return roleInfo == null ? null : toEwGameInfo(new GameInfo(roleInfo));
    }

    // ---- pay ----

    @Override
    public void preCZ(Activity activity, ChannelPayConfig config, SimpleCallback<Integer> callback) {
        // The bound method reference callback::callback is evaluated here, so a null callback
        // throws a NullPointerException at once rather than when the channel SDK answers.
        core().preCharge(activity, toZFConfig(config), callback::callback);
    }

    /**
     * The store's products as the super SDK lists them; null when the store answered nothing.
     */
    @Override
    public void doQueryProductList(Activity activity, List<String> productIds, final ProductQueringListener listener) {
        core().queryProductList(activity, productIds, skuDetails -> {
            // A null list from the store is passed on as null, so the listener can tell "no
            // answer" apart from an empty list, which yields an empty product list.
            if (skuDetails == null) {
                listener.onQueryFinished(null);
                return;
            }
            List<ProductInfo> products = new ArrayList<>();
            for (EwSkuDetails sku : skuDetails) {
                // The store's price as a number (its price text carries the currency sign).
                String price = BigDecimal.valueOf(sku.getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString();
                ProductInfo product = new ProductInfo();
                product.setProductId(sku.getProductId());
                product.setPrice(price);
                product.setCurrency(sku.getPriceCurrencyCode());
                // The local price and currency repeat the store's numeric price and currency code;
                // the formatted text with its currency sign goes to the display price.
                product.setLocalPrice(price);
                product.setLocalCurrency(sku.getPriceCurrencyCode());
                product.setDisplayPrice(sku.getFormattedPrice());
                product.setPriceAmountMicros(sku.getPriceAmountMicros());
                product.setDescription(sku.getDescription());
                products.add(product);
            }
            listener.onQueryFinished(products);
        });
    }

    @Override
    public void doPay(Activity activity, ChannelPayConfig config, final ChannelPayListener listener) {
        core().pay(activity, toZFConfig(config), new PayListener() {
            @Override
            public void onSuccess(ZFResult result) {
                // A successful payment reports only the channel SDK's cp order and product id;
                // failure and cancel are forwarded as they are.
                listener.onSuccess(new ChannelPayResult(result.getCpOrder(), result.getProductId()));
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    @Override
    public void checkUnhandledOrders(Activity activity, boolean showLoading,
                                     final SimpleCallback<ResultInfo<Void>> callback) {
        core().checkUnhandledOrders(activity, showLoading, result -> {
            // A null callback is tolerated; the channel SDK's check still runs.
            if (callback != null) {
                // Success always maps to CODE_SUCCESS. A failure whose code equals CODE_SUCCESS is
                // reported as -1, so it can never read as success, and a failure with code 500
                // keeps 500.
                callback.callback(new ResultInfo<Void>(result.isSuccess() ? ResultInfo.CODE_SUCCESS
                        : (result.getCode() == ResultInfo.CODE_SUCCESS ? -1 : result.getCode()), result.getMsg(), null));
            }
        });
    }

    @Override
    public void getPreRegistrationReward(Activity activity, ChannelPayConfig config,
                                         final SuperCallback<Void> callback) {
        // Pre-registration rewards go to the Google billing client directly, not through SdkCore;
        // on error the code is dropped and only the message reaches the callback.
        GoogleBillingClient.getInstance().requestPreRegistrationReward(activity, toZFConfig(config),
                new com.ew.intl.open.Callback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(ExError error) {
                        callback.onFail(error.getMsg());
                    }
                });
    }

    /**
     * The channel SDK's order: the super SDK's order number as the game's order, and the role.
     */
    private static ZFConfig toZFConfig(ChannelPayConfig config) {
        ZFConfig zfConfig = new ZFConfig();
        zfConfig.setProductId(config.getProductId());
        zfConfig.setProductName(config.getProductName());
        zfConfig.setPrice(config.getPrice());
        zfConfig.setCurrency(config.getCurrency());
        zfConfig.setOrder(config.getOrder());
        zfConfig.setMark(config.getMark());
        GameInfo gameInfo = config.getGameInfo();
        // Without game info, the server and role fields of the ZFConfig stay unset, while the
        // product and order fields above are always copied.
        if (gameInfo != null) {
            zfConfig.setServerId(gameInfo.getServerId());
            zfConfig.setServerName(gameInfo.getServerName());
            zfConfig.setRoleId(gameInfo.getRoleId());
            zfConfig.setRoleName(gameInfo.getRoleName());
            zfConfig.setLevel(gameInfo.getRoleLevel());
            zfConfig.setVipLevel(gameInfo.getVipLevel());
            zfConfig.setCombatValue(gameInfo.getCombatValue());
            zfConfig.setProperties(gameInfo.getProperties());
        }
        return zfConfig;
    }

    // ---- share, ads, review ----

    @Override
    public void doShare(Activity activity, ShareConfig shareConfig, final ChannelShareListener listener) {
        byte[] image = shareConfig.getShareImage();
        Bitmap bitmap = shareConfig.getBitmap();
        // Ready-made image bytes win, and the bitmap is encoded only when no bytes were given; PNG
        // is lossless, so a quality of 100 does not change the output.
        if (image == null && bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            image = out.toByteArray();
        }
        // With neither bytes nor a bitmap, a null image reaches the channel SDK together with the
        // platform, type and URL.
        core().share(activity, shareConfig.getPlatform(), shareConfig.getType(), shareConfig.getShareUrl(), image,
                new ShareListener() {
                    @Override
                    public void onSuccess() {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.onFail(msg);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });
    }

    @Override
    public void loadAdVideo(Activity activity, String extras) {
        // Prepares the channel SDK's rewarded ad with a default IyaRewardedAdConfig.
        AdManager.getInstance().initRewardedAd(activity, new IyaRewardedAdConfig());
    }

    /**
     * The extras name the spot the ad is played at.
     */
    @Override
    public void playAdVideo(Activity activity, String extras, final PlayAdVideoListener listener) {
        // The extras go in as the scene tag, with ad type 0 and no ad unit id.
        core().showRewardedAd(activity, 0, null, extras, new ChannelAdListener() {
            // A finished load needs no report, because the game's listener only hears play
            // outcomes.
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                // A load failure is reported as a play failure, so the game hears one failure
                // callback either way; error codes are dropped and only the messages pass.
                if (listener != null) {
                    listener.onAdPlayFailed(errorMsg);
                }
            }

            @Override
            public void onAdPlayFinished(String adUnitId, String adSceneTag) {
                if (listener != null) {
                    listener.onAdPlayFinished();
                }
            }

            @Override
            public void onAdPlayFailed(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onAdPlayFailed(errorMsg);
                }
            }

            @Override
            public void onAdSkipped() {
                if (listener != null) {
                    listener.onAdSkipped();
                }
            }
        });
    }

    @Override
    public void loadRewardedAd(Activity activity, int adType, String adUnitId, String adSceneTag,
                               ChannelAdListener listener) {
        // Passed straight through with the caller's channel listener, so no result conversion
        // takes place.
        core().loadRewardedAd(activity, adType, adUnitId, adSceneTag, listener);
    }

    @Override
    public void showRewardedAd(Activity activity, int adType, String adUnitId, String adSceneTag,
                               ChannelAdListener listener) {
        core().showRewardedAd(activity, adType, adUnitId, adSceneTag, listener);
    }

    @Override
    public void gotoReview(Activity activity, boolean inApp, final ReviewListener listener) {
        // A null listener is handed to the channel SDK as null instead of being wrapped.
        core().gotoReview(activity, inApp, listener == null ? null : new EwReviewListener() {
            @Override
            public void onClickReview() {
                listener.onClickReview();
            }

            @Override
            public void onClickRefused() {
                listener.onClickRefused();
            }

            @Override
            public void onClickNextTime() {
                listener.onClickNextTime();
            }
        });
    }

    // ---- community and customer service ----

    @Override
    public void launchCafe(Context context) {
        core().launchCafe(context);
    }

    @Override
    public void openCommunity(Activity activity, CommunityInfo communityInfo) {
        // A null community info maps to 0, which no case matches, so it falls through to the
        // warning, as does any unknown platform number.
        switch (communityInfo == null ? 0 : communityInfo.getPlatform()) {
            case COMMUNITY_FACEBOOK:
                core().openFacebook(activity);
                break;
            case COMMUNITY_TWITTER:
                core().openTwitter(activity);
                break;
            case COMMUNITY_NAVER_CAFE:
                core().launchCafe(activity);
                break;
            case COMMUNITY_LINE:
                core().openLine(activity);
                break;
            case COMMUNITY_DISCORD:
                core().openDiscord(activity);
                break;
            case COMMUNITY_NAVER:
                core().openNaver(activity);
                break;
            // Platforms 3 and 7 both open Naver services, but through different calls, and 3 uses
            // the same launchCafe as the launchCafe method above.
            case COMMUNITY_NAVER_GAME:
                core().launchNaverGame(activity);
                break;
            default:
                Logger.warn(TAG, "openCommunity: no community %s", communityInfo);
                break;
        }
    }

    @Override
    public void openOfficial(Activity activity, GameInfo gameInfo) {
        core().openOfficialSite(activity, toEwGameInfo(gameInfo));
    }

    @Override
    public void doGetCustomService(Activity activity, GameInfo gameInfo) {
        core().openCustomerService(activity, toEwGameInfo(gameInfo));
    }

    @Override
    public void submitCustomerServiceOrder(CustomerServiceOrderConfig config, Callback<Void> callback) {
        EwCustomerServiceOrderConfig orderConfig = new EwCustomerServiceOrderConfig();
        orderConfig.setRoleInfo(toEwGameInfo(config.getRoleInfo()));
        orderConfig.setContent(config.getContent());
        orderConfig.setImageUrls(config.getImageUrls());
        // The converter turns the channel SDK's result into null because the super SDK's callback
        // is Callback<Void>; failures keep their code through toEwCallback.
        core().submitCustomerServiceOrder(orderConfig, toEwCallback(callback, result -> null));
    }

    @Override
    public void submitReportInfo(CustomerServiceReportConfig config, Callback<Void> callback) {
        EwCustomerServiceReportConfig reportConfig = new EwCustomerServiceReportConfig();
        reportConfig.setReportType(config.getReportType());
        reportConfig.setReportReason(config.getReportReason());
        reportConfig.setReportRoleInfo(toEwGameInfo(config.getReportRoleInfo()));
        reportConfig.setApplicantRoleInfo(toEwGameInfo(config.getApplicantRoleInfo()));
        reportConfig.setContent(config.getContent());
        reportConfig.setImageUrls(config.getImageUrls());
        core().submitCustomerServiceReport(reportConfig, toEwCallback(callback, result -> null));
    }

    @Override
    public void registerCustomerServiceMsgCallback(final CustomerServiceMsgCallback callback) {
        // Each message event's open id is translated to the super SDK's before it reaches the
        // game; a null callback is passed on as null.
        core().registerCustomerServiceMsgCallback(callback == null ? null
                : data -> callback.onData(new CustomerServiceMsgData(toSuperOpenId(data.getOpenId()), data.hasUnreadMsg())));
    }

    /**
     * The game knows its player by the super SDK's open id: a message for the channel account
     * logged in is for the super SDK's logged-in player.
     */
    private static String toSuperOpenId(String channelOpenId) {
        // Suppose channel id "c1" equals the channel SDK's logged-in user's open id and the stored
        // super user's id is "s9"; then "s9" is returned. Any other id, an empty id, or missing
        // super user data returns the input unchanged.
        com.lorneren.bean.InnerUserData user = com.lorneren.data.DataManager.getInstance().getInnerUserData();
        boolean current = user != null && !TextUtils.isEmpty(channelOpenId)
                && channelOpenId.equals(DataManager.getInstance().getUserInfo().getOpenId());
        return current ? user.getOpenId() : channelOpenId;
    }

    @Override
    public void startCustomerServiceMsgHeartbeat(CustomerServiceMsgConfig config) {
        EwCustomerServiceMsgConfig msgConfig = new EwCustomerServiceMsgConfig();
        // Only a positive interval is copied; a null config or an interval of 0 or less keeps
        // EwCustomerServiceMsgConfig's default.
        if (config != null && config.getIntervalSeconds() > 0) {
            msgConfig.setIntervalSeconds(config.getIntervalSeconds());
        }
        core().startCustomerServiceMsgHeartbeat(msgConfig);
    }

    @Override
    public void stopCustomerServiceMsgHeartbeat() {
        core().stopCustomerServiceHeartbeat();
    }

    // ---- other features ----

    @Override
    public void selectImage(Activity activity, SelectImageConfig config, Callback<ImageData> callback) {
        EwSelectImageConfig imageConfig = new EwSelectImageConfig();
        imageConfig.setQuality(config.getQuality());
        imageConfig.setWithUrl(config.isWithUrl());
        imageConfig.setShowLoading(config.isShowLoading());
        // A selected image is rebuilt as ImageData from its bitmap and URL, and failures keep
        // their code.
        core().selectImage(activity, imageConfig,
                toEwCallback(callback, (EwImageData image) -> new ImageData(image.getBitmap(), image.getUrl())));
    }

    @Override
    public void translate(Activity activity, TranslationConfig config, final SimpleCallback<TranslationResult> callback) {
        com.ew.intl.open.TranslationConfig translationConfig = new com.ew.intl.open.TranslationConfig();
        translationConfig.setText(config.getText());
        translationConfig.setTargetLanguage(config.getTargetLanguage());
        // Every outcome arrives through this one callback, success or not, so the caller must
        // check isSuccess on the result.
        core().translate(activity, translationConfig, result -> {
            TranslationResult translation = new TranslationResult();
            translation.setSuccess(result.isSuccess());
            translation.setText(result.getText());
            translation.setErrorMsg(result.getErrorMsg());
            callback.callback(translation);
        });
    }

    /**
     * The channel SDK has no questionnaire of its own (the super SDK offers its surveys on role
     * reports), so there is nothing to answer.
     */
    @Override
    public void setQuestionnaireCallback(SimpleCallback<String> callback) {
        // The callback is only logged and never stored, so it is never called.
        Logger.debug(TAG, "setQuestionnaireCallback: %s", callback);
    }

    @Override
    public void registerDeepLinkCallback(final DeepLinkCallback callback) {
        core().registerDeepLinkListener(callback == null ? null : callback::onDeepLink);
    }

    /**
     * Turns a channel SDK success value into the super SDK's type, so one wrapper serves both Void
     * results and image results.
     */
    private interface Converter<S, T> {
        T convert(S source);
    }

    /**
     * A channel SDK callback that answers the super SDK's; a failure keeps its code and message.
     */
    private static <S, T> com.ew.intl.open.Callback<S> toEwCallback(final Callback<T> callback,
                                                                    final Converter<S, T> converter) {
        // The converter runs only on success and only when a callback exists; a null callback
        // makes both paths do nothing.
        return new com.ew.intl.open.Callback<S>() {
            @Override
            public void onSuccess(S data) {
                if (callback != null) {
                    callback.onSuccess(converter.convert(data));
                }
            }

            @Override
            public void onError(ExError error) {
                if (callback != null) {
                    // The channel SDK's error code and message are both kept in the ErrorInfo.
                    callback.onFail(new ErrorInfo(error.getCode(), error.getMsg()));
                }
            }
        };
    }

    // ---- event logs ----

    @Override
    public void logEvent(String eventName, Bundle eventData) {
        // This and the log methods below forward name and data unchanged to the matching channel
        // SDK logger.
        core().logEvent(eventName, eventData);
    }

    @Override
    public void logAFEvent(String eventName, Bundle eventData) {
        core().logAppsFlyerEvent(eventName, eventData);
    }

    @Override
    public void logFacebookEvent(String eventName, Bundle eventData) {
        core().logFacebookEvent(eventName, eventData);
    }

    @Override
    public void logFirebaseEvent(String eventName, Bundle eventData) {
        core().logFirebaseEvent(eventName, eventData);
    }

    @Override
    public void logTikTokEvent(String eventName, Bundle eventData) {
        core().logTikTokEvent(eventName, eventData);
    }

    @Override
    public void logMessage(String msg) {
        core().logMessage(msg);
    }

    @Override
    public void logParams(Map<String, Object> params) {
        core().logParams(params);
    }

    @Override
    public void logException(Exception e) {
        core().logException(e);
    }

    // ---- exit ----

    /**
     * With its exit dialog on, the channel SDK asks the player and exits itself; otherwise the
     * game shows its own exit dialog.
     */
    @Override
    public void doExit(Activity activity, final ChannelExitListener listener) {
        // The method reference binds the listener now, so a null listener throws a
        // NullPointerException before the channel SDK is called; the channel SDK calls
        // onShowGameExitDialog when the game should show its own dialog.
        core().exit(activity, listener::onShowGameExitDialog);
    }
}
