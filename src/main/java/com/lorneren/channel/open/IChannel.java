/*
 * The contract a channel SDK fulfils for the super SDK, grouped into lifecycle hooks, channel
 * facts, init, account, pay, share and ads, community and customer service, other features, event
 * logs and exit. Results flow back through the listener types of this package: doInit answers
 * through ChannelInitListener with a ChannelInitResult. doLogin answers through
 * ChannelLoginListener with a ChannelUserInfo. doPay takes a ChannelPayConfig and answers through
 * ChannelPayListener with a ChannelPayResult. The rewarded-ad pair shares ChannelAdListener, and
 * doExit uses ChannelExitListener. Other features use the callback types imported from the wider
 * SDK. Several methods take no listener and return nothing.
 */
package com.lorneren.channel.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorneren.open.AgreementListener;
import com.lorneren.open.Callback;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.CommunityInfo;
import com.lorneren.open.GameInfo;
import com.lorneren.open.PlayAdVideoListener;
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
import com.lorneren.openapi.BindCallback;
import com.lorneren.openapi.BindConfig;
import com.lorneren.openapi.CustomerServiceMsgCallback;
import com.lorneren.openapi.CustomerServiceMsgConfig;
import com.lorneren.openapi.CustomerServiceOrderConfig;
import com.lorneren.openapi.CustomerServiceReportConfig;
import com.lorneren.openapi.DeepLinkCallback;
import com.lorneren.openapi.ImageData;
import com.lorneren.openapi.SelectImageConfig;

import java.util.List;
import java.util.Map;

/**
 * The channel SDK behind the super SDK. SuperSdkManager loads its implementation by name and hands
 * each call to it.
 */
public interface IChannel {

    // ---- lifecycle ----

    void onAppCreate(Context context);

    /**
     * Each Activity hook receives the Activity, so one channel object can serve whichever Activity
     * forwards the call.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Gets the new Intent together with the Activity it was delivered to.
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * Returns nothing, so the caller cannot learn from this call whether the channel consumed the
     * back press.
     */
    void onBackPressed(Activity activity);

    /**
     * @return whether the channel handled the result
     */
    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The arrays arrive as the platform delivers them, with permissions[i] matching
     * grantResults[i].
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults);

    // ---- channel info ----

    int getChannelId(Context context);

    /**
     * Channel facts are returned synchronously, some needing a Context and some not.
     */
    boolean isCpChannel();

    boolean supportMultiLanguage(Context context);

    boolean changeLanguageOnAppCreate(Context context);

    /**
     * The language is an int code; its values are fixed by the caller and the channel, not here.
     */
    void changeLanguage(Activity activity, int language);

    boolean hasSwitchAccount(Context context);

    boolean hasUserCenter(Context context);

    boolean isEnableWP();

    boolean isEnableEventLog();

    boolean enableSuperShare();

    /**
     * Returned as a String and changed through switchZone, whose result comes back through a
     * SuperCallback.
     */
    String getCurrentZone();

    /**
     * Returns key-value pairs; registerDeepLinkCallback is the callback route for the same
     * feature.
     */
    Map<String, String> getDeepLinkParams();

    // ---- init, privacy and agreement ----

    void doInit(Activity activity, ChannelInitConfig config, ChannelInitListener listener);

    /**
     * Shows the privacy introduction before init; the callback runs once it is closed.
     */
    void showInitPrivacy(Activity activity, String privacyInfo, SimpleCallback<Boolean> callback);

    /**
     * Takes an AgreementListener rather than a callback, unlike showInitPrivacy.
     */
    void showFirstEnterGameAgreement(Activity activity, AgreementListener listener);

    /**
     * Getters of the URLs; ChannelInitResult carries the same two URLs from init.
     */
    String getPrivacyUrl();

    String getUserAgreementUrl();

    void showPrivacy();

    void showUserAgreement();

    // ---- account ----

    void doLogin(Activity activity, ChannelLoginListener listener);

    /**
     * It takes no listener; of the listeners in this package, only ChannelLoginListener declares
     * switch-account events.
     */
    void doSwitchAccount(Activity activity);

    void loginThirdPlatform(Activity activity, BindConfig bindConfig);

    void doBind(Activity activity, BindConfig bindConfig);

    void bindTwitter(Activity activity, Callback<Void> callback);

    /**
     * Registers one BindCallback; doBind and loginThirdPlatform take no callback of their own.
     */
    void registerBindCallback(BindCallback callback);

    /**
     * Returns a plain boolean at once, while getCurrentUserBindInfo delivers fuller data through a
     * SuperCallback.
     */
    boolean getBindAccountStatus();

    void getCurrentUserBindInfo(Activity activity, SuperCallback<UserBindInfo> callback);

    void doEnterUserCenter(Activity activity, GameInfo gameInfo);

    void doCollectInfo(Activity activity, CollectInfo collectInfo);

    void switchZone(Activity activity, String targetZone, SuperCallback<Void> callback);

    void doGetServerInfo(Activity activity, SuperCallback<ServerInfo> callback);

    // ---- pay ----

    /**
     * Pre-check of a payment: 0 goes on, 1 cancels as the config says, anything else cancels.
     */
    void preCZ(Activity activity, ChannelPayConfig config, SimpleCallback<Integer> callback);

    /**
     * Takes the product ids as a list and answers through ProductQueringListener.
     */
    void doQueryProductList(Activity activity, List<String> productIds, ProductQueringListener listener);

    /**
     * Only ChannelPayResult brings back the order and product; cancel and fail carry no order.
     */
    void doPay(Activity activity, ChannelPayConfig config, ChannelPayListener listener);

    /**
     * The showLoading flag is passed straight to the channel; the answer is a ResultInfo with no
     * payload.
     */
    void checkUnhandledOrders(Activity activity, boolean showLoading,
                              SimpleCallback<ResultInfo<Void>> callback);

    /**
     * Reuses ChannelPayConfig, so the same order and product fields describe this request.
     */
    void getPreRegistrationReward(Activity activity, ChannelPayConfig config,
                                  SuperCallback<Void> callback);

    // ---- share, ads, review ----

    void doShare(Activity activity, ShareConfig shareConfig, ChannelShareListener listener);

    /**
     * The plain video pair takes a String of extras, and only playAdVideo gets a listener.
     */
    void loadAdVideo(Activity activity, String extras);

    void playAdVideo(Activity activity, String extras, PlayAdVideoListener listener);

    /**
     * The load and show calls take the same type, unit id and scene tag, and onAdPlayFinished
     * returns the unit id and tag so a result can be matched to its request.
     */
    void loadRewardedAd(Activity activity, int adType, String adUnitId, String adSceneTag,
                        ChannelAdListener listener);

    void showRewardedAd(Activity activity, int adType, String adUnitId, String adSceneTag,
                        ChannelAdListener listener);

    /**
     * The inApp flag chooses the kind of review the channel opens, and the outcome goes to the
     * ReviewListener.
     */
    void gotoReview(Activity activity, boolean inApp, ReviewListener listener);

    // ---- community and customer service ----

    void launchCafe(Context context);

    void openCommunity(Activity activity, CommunityInfo communityInfo);

    void openOfficial(Activity activity, GameInfo gameInfo);

    void doGetCustomService(Activity activity, GameInfo gameInfo);

    void submitCustomerServiceOrder(CustomerServiceOrderConfig config, Callback<Void> callback);

    void submitReportInfo(CustomerServiceReportConfig config, Callback<Void> callback);

    /**
     * The callback registered here is separate from the heartbeat start and stop calls, which take
     * only a config or nothing.
     */
    void registerCustomerServiceMsgCallback(CustomerServiceMsgCallback callback);

    void startCustomerServiceMsgHeartbeat(CustomerServiceMsgConfig config);

    void stopCustomerServiceMsgHeartbeat();

    // ---- other features ----

    void selectImage(Activity activity, SelectImageConfig config, Callback<ImageData> callback);

    void translate(Activity activity, TranslationConfig config, SimpleCallback<TranslationResult> callback);

    void setQuestionnaireCallback(SimpleCallback<String> callback);

    void registerDeepLinkCallback(DeepLinkCallback callback);

    // ---- event logs ----

    void logEvent(String eventName, Bundle eventData);

    /**
     * Each logger takes an event name and a Bundle and returns nothing, so the caller does not
     * learn whether the event was sent.
     */
    void logAFEvent(String eventName, Bundle eventData);

    void logFacebookEvent(String eventName, Bundle eventData);

    void logFirebaseEvent(String eventName, Bundle eventData);

    void logTikTokEvent(String eventName, Bundle eventData);

    void logMessage(String msg);

    /**
     * Takes a map of named values, unlike the event loggers, which take a Bundle.
     */
    void logParams(Map<String, Object> params);

    void logException(Exception e);

    // ---- exit ----

    void doExit(Activity activity, ChannelExitListener listener);
}
