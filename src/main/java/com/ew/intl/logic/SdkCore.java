/*
 * Acts as the SDK's central facade: game calls for init, login, account switching, payment,
 * sharing, customer service, analytics and external links come in here and are handed to manager
 * singletons, and results go back to the caller's listeners, mostly by posting to the main thread.
 * Init runs on a pool thread: the config is stored, the domain config is refreshed, init data is
 * fetched, ads are preloaded, an optional channel step runs, and then initSuccess is set and the
 * init listener is notified. The class holds shared state: the login, init and pay listeners, the
 * current activity, initSuccess (kept across recreation of the main activity through the lifecycle
 * callbacks), the payInProgress guard, and the cached game info. Many entry points check
 * isSdkReady first, so init has to succeed before login, pay, image and customer service calls do
 * anything. Store and post-login work is picked by channel checks that are always tried in the
 * same order.
 */
package com.ew.intl.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ew.intl.ad.AdManager;
import com.ew.intl.ad.open.IyaRewardedAdConfig;
import com.ew.intl.api.EwApiRequests;
import com.ew.intl.appsflyer.AppsFlyerManager;
import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.bean.GlobalData;
import com.ew.intl.bean.InitData;
import com.ew.intl.bean.PrivacyData;
import com.ew.intl.bean.ThirdLoginConfig;
import com.ew.intl.bean.UserData;
import com.ew.intl.behaviour.BehaviourInfoBuilder;
import com.ew.intl.behaviour.BigDataBehaviourManager;
import com.ew.intl.cafe.CafeManager;
import com.ew.intl.cuho.UnhandledOrderChecker;
import com.ew.intl.data.DataManager;
import com.ew.intl.facebook.FacebookManager;
import com.ew.intl.firebase.FirebaseManager;
import com.ew.intl.google.GoogleManager;
import com.ew.intl.google.GooglePayManager;
import com.ew.intl.hw.HwSdkProxy;
import com.ew.intl.line.LineLoginManager;
import com.ew.intl.logic.bind.BindFunc;
import com.ew.intl.logic.bubble.FloatingBubbleManager;
import com.ew.intl.logic.image.CustomerServiceEntry;
import com.ew.intl.logic.image.CustomerServiceHeartbeat;
import com.ew.intl.logic.image.CustomerServiceOrderManager;
import com.ew.intl.logic.image.CustomerServiceReportManager;
import com.ew.intl.logic.image.ImageHelper;
import com.ew.intl.logic.deeplink.DeepLinkManager;
import com.ew.intl.logic.login.LoginManager;
import com.ew.intl.logic.privacy.PrivacyManager;
import com.ew.intl.logic.review.ReviewManager;
import com.ew.intl.naver.NaverGameManager;
import com.ew.intl.open.BindConfig;
import com.ew.intl.open.BindInfo;
import com.ew.intl.open.Callback;
import com.ew.intl.open.Callback2;
import com.ew.intl.open.CollectInfo;
import com.ew.intl.open.EwCustomerServiceMsgConfig;
import com.ew.intl.open.EwCustomerServiceOrderConfig;
import com.ew.intl.open.EwCustomerServiceReportConfig;
import com.ew.intl.open.EwImageData;
import com.ew.intl.open.EwReviewListener;
import com.ew.intl.open.EwSelectImageConfig;
import com.ew.intl.open.EwSkuDetails;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ExitListener;
import com.ew.intl.open.IPcsFactory;
import com.ew.intl.open.IPcsHandler;
import com.ew.intl.open.IWPFactory;
import com.ew.intl.open.InitConfig;
import com.ew.intl.open.InitListener;
import com.ew.intl.open.InitResult;
import com.ew.intl.open.LoginListener;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.PayListener;
import com.ew.intl.open.Result;
import com.ew.intl.open.ShareListener;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.open.TranslationConfig;
import com.ew.intl.open.TranslationResult;
import com.ew.intl.open.UserInfo;
import com.ew.intl.open.WPClient;
import com.ew.intl.open.WPData;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.open.ZFResult;
import com.ew.intl.ost.OstManager;
import com.ew.intl.ry.RyLoginManager;
import com.ew.intl.sm.SXGameManager;
import com.ew.intl.tiktok.TikTokManager;
import com.ew.intl.taptap.TapTapManager;
import com.ew.intl.ui.activity.CommonWebActivity;
import com.ew.intl.ui.activity.SwitchAccountActivity;
import com.ew.intl.ui.activity.UserCenterActivity;
import com.ew.intl.ui.view.DialogButton;
import com.ew.intl.ui.view.LoadingManager;
import com.ew.intl.ui.view.SDKDialog;
import com.ew.intl.ui.view.SDKDmaDialog;
import com.ew.intl.util.AppExitHelper;
import com.ew.intl.util.CountryUtil;
import com.ew.intl.util.DelayedTask;
import com.ew.intl.util.DeviceInfoCache;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.StringUtil;
import com.ew.intl.util.ThreadPool;
import com.ew.intl.util.reflect.ReflectUtil;
import com.ew.intl.vnbh.SavedAccountManager;
import com.lorneren.channel.open.ChannelAdListener;
import com.lorneren.open.ErrorInfo;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Registered as an ActivityLifecycleCallbacks in init. Only onActivityCreated and
 * onActivitySaveInstanceState do any work, and they carry the initSuccess flag across recreation
 * of the main activity.
 */
public class SdkCore implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = LogUtil.buildTag("Core");

    /**
     * Lazily created singleton, assigned once inside getInstance.
     */
    private static SdkCore instance;
    /**
     * Monitor for the check-and-set of payInProgress in pay. The zero-length array is used only as
     * a lock object.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Set by login only after the readiness check passes, so it stays null until the first
     * successful login call. Switch-account, cancel and success callbacks report to it.
     */
    private LoginListener loginListener;
    private InitListener initListener;
    /**
     * Listener from the most recent pay call that got past the duplicate guard. cancelPay and
     * failPay report to it.
     */
    private PayListener payListener;

    /**
     * Set by init and login. It hosts the login error dialog, the switch-finished alert and the
     * floating bubble shown on init success.
     */
    private Activity currentActivity;

    /**
     * Becomes true only in callbackInitSuccess, or when restored from the main activity's saved
     * state. Together with the global enabled flag it gates most public calls through isSdkReady.
     */
    private boolean initSuccess;
    /**
     * Volatile because pay sets it under the lock, while the 5-second timer, the pay callbacks and
     * onDestroy clear it from other threads without the lock.
     */
    private volatile boolean payInProgress = false;

    /**
     * Last server and role info supplied by pay, collectData or fillGameInfoAndPay. It is read and
     * written only through the synchronized accessors.
     */
    private EwGameInfo gameInfo;

    /**
     * A client is returned only when init data enables the feature and ReflectUtil can create the
     * factory class. In every other case the result is null, and preCharge reports that as code 0.
     */
    private WPClient createWPClient() {
        if (DataManager.getInstance().getInitData(AccountRepository.getContext()).isWpEnabled()) {
            IWPFactory factory = ReflectUtil.newInstance("com.ew.intl.open.WPFactory", IWPFactory.class);
            if (factory != null) {
                return factory.createClient();
            }
        }
        return null;
    }

    private Context getAppContext() {
        return AccountRepository.getContext();
    }

    /**
     * Double-checked creation: the null check outside the lock avoids taking the monitor once the
     * instance exists, and the check inside stops two racing threads from each creating one.
     */
    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    private SdkCore() {
    }

    /**
     * These four channel checks are tried in the fixed order Ost, Hw, Ry, Sx by queryProductList
     * and onLoginSuccess, so when more than one is true the earliest in that order wins.
     */
    private boolean isRyChannel() {
        return AccountRepository.isRy();
    }

    private boolean isHwChannel() {
        return AccountRepository.isHw();
    }

    private boolean isOstChannel() {
        return AccountRepository.isOst();
    }

    private boolean isSxChannel() {
        return AccountRepository.isSx();
    }

    /**
     * Dereferences loginListener without a null check. Its only caller, switchAccount, checks for
     * null before posting it.
     */
    private void notifySwitchAccount() {
        loginListener.onSwitchAccount();
    }

    /**
     * Runs only after the privacy dialog's callback fires, so the Facebook and TikTok trackers are
     * not initialised before that point.
     */
    private void onPrivacyAgreed() {
        Log.i(TAG, "onPrivacyAgreed");
        FacebookManager.getInstance().init();

        TikTokManager.getInstance().init();
    }

    public void stopCustomerServiceHeartbeat() {
        Log.d(TAG, "stopCustomerServiceMsgHeartbeat");

        CustomerServiceHeartbeat.getInstance().stopHeartbeat();
    }

    public void openNaverGameSorry(Activity activity) {
        Log.d(TAG, "naverGameSorry: activity: " + activity);

        NaverGameManager.getInstance().startSorry(activity);
    }

    public void onBackPressed(Activity activity) {
        LogUtil.d(TAG,"onBackPressed");
        AdManager.getInstance().onBackPressed(activity);
    }

    /**
     * Clearing payInProgress here means a pay started from a recreated activity is not refused as
     * a duplicate of one whose activity is gone.
     */
    public void onDestroy(Activity activity) {
        LogUtil.d(TAG, "onDestroy");
        payInProgress = false;
        AdManager.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        LogUtil.d(TAG,"onRestart");
        AdManager.getInstance().onRestart(activity);
    }

    public Map<String, String> getDeepLinkParams() {
        return DeepLinkManager.getInstance().getParams();
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * An empty URL does nothing. A URL not starting with the facebook web prefix opens as a plain
     * link. Otherwise the main thread checks for the app: getApplicationInfo throws when the
     * package is missing and falls to the catch, and a disabled app takes the else branch, so both
     * cases open the link in a browser.
     */
    public void openFacebook(Activity activity) {
        Log.d(TAG, "openFacebook() called with: activity = [" + activity + "]");

        String facebookUrl = DataManager.getInstance().getInitData(activity).getFacebookUrl();
        if (StringUtil.isEmpty(facebookUrl)) return;

        if (!facebookUrl.startsWith("https://www.facebook")) {
            AccountRepository.openUrl(activity, facebookUrl);
            return;
        }

        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 已安装并启用 Facebook 客户端时用客户端打开
                    if (activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled) {
                        LogUtil.d(TAG, "gotoFacebookWeb by FacebookApp: %s", facebookUrl);
                        Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } else {
                        AccountRepository.openUrl(activity, facebookUrl);
                    }
                } catch (Exception e) {
                    AccountRepository.openUrl(activity, facebookUrl);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the main activity's saved state holds the init flag, so other activities are
        // ignored.
        if (!AccountRepository.isMainActivity(activity)) return;

        // When the key is absent, initSuccess keeps whatever value it has in this process.
        if (savedInstanceState != null) {
            final String key = "CW_IS_INIT_SUCCESS";
            if (savedInstanceState.containsKey(key)) {
                initSuccess = savedInstanceState.getBoolean(key);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The flag is written only when true, so a restored bundle either holds true or has no key
        // at all.
        if (initSuccess && AccountRepository.isMainActivity(activity)) {
            final String key = "CW_IS_INIT_SUCCESS";
            outState.putBoolean(key, initSuccess);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Needs both the global enabled flag and a non-empty LINE URL. If starting the view intent
     * throws, the link is retried in a browser, but only for http-style URLs.
     */
    public void openLine(Activity activity) {
        Log.d(TAG, "openLINE() called with: activity = [" + activity + "]");

        GlobalData globalData = DataManager.getInstance().getGlobalData(activity);
        if (!globalData.isEnabled()) return;

        String lineUrl = globalData.getConfig().getLineUrl();
        if (TextUtils.isEmpty(lineUrl)) return;

        try {
            Uri uri = Uri.parse(lineUrl);
            AccountRepository.startIntent(activity, new Intent(Intent.ACTION_VIEW, uri), true);
        } catch (Exception e) {
            Log.w(TAG, "openLINE err: ", e);
            if (lineUrl.startsWith("http") || lineUrl.startsWith("https")) {
                AccountRepository.openUrl(activity, lineUrl);
            }
        }
    }

    public void launchNaverGame(Activity activity) {
        Log.d(TAG, "launch NaverGame: activity: " + activity);
        NaverGameManager.getInstance().startHome(activity);
    }

    /**
     * gameInfo is only logged. The official URL from init data opens in the SDK's own web
     * activity.
     */
    public void openOfficialSite(Context context, EwGameInfo gameInfo) {
        LogUtil.d(TAG, "openOfficial() called with: ctx = [" + context + "], info = [" + gameInfo + "]");

        String siteUrl = DataManager.getInstance().getInitData(context).getOfficialUrl();
        CommonWebActivity.start(context, null, siteUrl, false);
    }

    public void openNaver(Activity activity) {
        Log.d(TAG, "openNaver() called with: activity = [" + activity + "]");

        GlobalData globalData = DataManager.getInstance().getGlobalData(activity);
        if (!globalData.isEnabled()) return;

        String naverUrl = globalData.getConfig().getNaverUrl();
        if (TextUtils.isEmpty(naverUrl)) return;

        try {
            String scheme = "naversearchapp://inappbrowser?url=" + URLEncoder.encode(naverUrl, "UTF-8") + "&target=new&version=6";
            Uri uri = Uri.parse(scheme);
            AccountRepository.startIntent(activity, new Intent(Intent.ACTION_VIEW, uri), true);
        } catch (Exception e) {
            CommonWebActivity.start(activity, null, naverUrl, false);
        }
    }

    /**
     * Same flow as openLine: the enabled flag and a non-empty URL are required, and on failure
     * there is a browser fallback for http-style URLs only.
     */
    public void openTwitter(Activity activity) {
        Log.d(TAG, "openTwitter() called with: activity = [" + activity + "]");

        GlobalData globalData = DataManager.getInstance().getGlobalData(activity);
        if (!globalData.isEnabled()) return;

        String twitterUrl = globalData.getConfig().getTwitterUrl();
        if (TextUtils.isEmpty(twitterUrl)) return;

        try {
            Uri uri = Uri.parse(twitterUrl);
            AccountRepository.startIntent(activity, new Intent(Intent.ACTION_VIEW, uri), true);
        } catch (Exception e) {
            Log.w(TAG, "openTwitter err: ", e);
            if (twitterUrl.startsWith("http") || twitterUrl.startsWith("https")) {
                AccountRepository.openUrl(activity, twitterUrl);
            }
        }
    }

    /**
     * True only when init has completed in this process (or was restored) and the server-side
     * global switch is on.
     */
    public boolean isSdkReady() {
        return initSuccess && DataManager.getInstance().getGlobalData(AccountRepository.getContext()).isEnabled();
    }

    /**
     * Uses the application context, not an activity, both to read the URL and to start the web
     * page.
     */
    public void showPrivacy() {
        Log.d(TAG, "showPrivacy");

        String privacyUrl = DataManager.getInstance().getInitData(AccountRepository.getContext()).getPrivacyUrl();
        CommonWebActivity.start(AccountRepository.getContext(), null, privacyUrl, false);
    }

    public void showUserAgreement() {
        Log.d(TAG, "showUserAgreement");

        String userAgreementUrl = DataManager.getInstance().getInitData(AccountRepository.getContext()).getUserAgreementUrl();
        CommonWebActivity.start(AccountRepository.getContext(), null, userAgreementUrl, false);
    }

    /**
     * The activity and listener are stored before the null check so that a null config can still
     * report failure to this listener. No retry is attempted after that failure.
     */
    public void init(Activity activity, InitConfig config, InitListener listener) {
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        currentActivity = activity;
        initListener = listener;
        if (config == null) {
            BigDataBehaviourManager.getInstance().reportFailure("EwInit Failed",
                    ResourceUtil.getString(getAppContext(), "ew_error_param_wrong"));
            callbackInitFailed(ResourceUtil.getString(getAppContext(), "ew_error_param_wrong"));
            return;
        }
        initInBackground(activity, config);
    }

    /**
     * Moves the config save, the domain refresh and the init request off the caller's thread.
     * Results return to the game through runOnMainThread posts.
     */
    private void initInBackground(Activity activity, InitConfig config) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initSdkWithConfig(activity, config);
            }
        });
    }

    /**
     * The init config is stored in GlobalData and saved before the domain config refresh begins.
     * Init continues only from the refresh callback, so it proceeds once the refresh reports back.
     */
    private void initSdkWithConfig(Activity activity, InitConfig config) {
        applyInitConfig(activity, config);

        DomainConfigManager.getInstance().tryRefreshConfig(new SimpleCallback<Void>() {
            @Override
            public void callback(Void unused) {
                initAfterPrivacy(activity, unused);
            }
        });
    }

    /**
     * Starts fetchInfo without waiting for it and then runs the init request at once.
     */
    private void initAfterPrivacy(Activity activity, Void unused) {
        initAdIfNeeded(activity);
        initSdk(activity);
    }

    /**
     * On success, the domain result is recorded, the third-party login config is stored, and ads
     * are preloaded. The rewarded ad setup and the final success step run inside the preload
     * callback, so the init listener is not notified until preloading reports back. On error, the
     * loading dialog is closed and the flow either shows the retry dialog or reports failure to
     * the listener.
     */
    private void initSdk(Activity activity) {
        if (SdkConfig.getConfig(activity).isDebugMode()) {
            LoadingManager.getInstance().showLoading(activity);
        }

        BigDataBehaviourManager.getInstance().reportInitStart();
        InitHelper.fetchInitData(activity, new Callback<InitData>() {
            @Override
            public void onSuccess(final InitData initData) {
                LogUtil.d(TAG, "initSDK: success");

                BigDataBehaviourManager.getInstance().reportInitSuccess(BehaviourInfoBuilder.getInstance().buildBaseSuccessParams(initData));

                DomainConfigManager.getInstance().recordResult(true);

                LoadingManager.getInstance().dismissDialog();

                DataManager.getInstance().getGlobalData(activity).setThirdLoginConfig(
                        ThirdLoginConfig.parse(initData.getThirdLoginData()));

                // The second preload argument is passed as false. Everything after init success
                // for the game waits on this callback.
                AdManager.getInstance().preloadAds(activity, false, unused -> {
                    AdManager.getInstance().initRewardedAd(activity, new IyaRewardedAdConfig());
                    onInitSuccessWithData(activity, initData);
                });
            }

            @Override
            public void onError(ExError error) {
                LogUtil.e(TAG, "initSDK: error: " + error);
                BigDataBehaviourManager.getInstance().reportInitError(error);
                LoadingManager.getInstance().dismissDialog();

                // When the error dialog is enabled, the init listener is not told about the
                // failure. The user picks exit or retry, and retry calls initSdk again without
                // re-running applyInitConfig or the domain refresh.
                if (SdkConfig.getConfig(AccountRepository.getContext()).isShowErrorDialog()) {
                    showInitErrorDialog(activity, error);
                } else {
                    callbackInitFailed(error.getMsg());
                }
            }
        });

    }

    /**
     * Forwards the main activity's onCreate. The Hw proxy is given the Application rather than the
     * activity.
     */
    public void onCreate(Activity activity) {
        LogUtil.d(TAG, "onCreate");

        AdManager.getInstance().onCreate(activity);

        NaverGameManager.getInstance().init(activity);

        HwSdkProxy.getInstance().init(activity.getApplication());
    }

    public void onStart(Activity activity) {
        LogUtil.d(TAG, "onStart");

        AdManager.getInstance().onStart(activity);
    }

    /**
     * The floating bubble is hidden on stop, and onResume shows it again when init has succeeded
     * and init data enables it.
     */
    public void onStop(Activity activity) {
        LogUtil.d(TAG, "onStop");

        AdManager.getInstance().onStop(activity);

        FloatingBubbleManager.getInstance().hide();
    }

    /**
     * Does nothing unless a user is logged in. In mode 2 the local user, game info and TikTok
     * session are cleared and the game is asked to run its own switch through onSwitchAccount, but
     * only when a login listener exists. In other modes the SDK switch screen opens directly when
     * a third-party login is bound, and otherwise a warning dialog asks the user to confirm first.
     */
    public void switchAccount(Activity context) {
        Log.d(TAG, "switchAccount: ctx: " + context);

        if (!DataManager.getInstance().isLoggedIn(context)) return;

        if (SdkConfig.getInstance().getMode() == 2) {
            if (loginListener != null) {
                DataManager.getInstance().clearUser(context);
                setGameInfo(null);
                CustomerServiceHeartbeat.getInstance().setGameInfo(null);
                TikTokManager.getInstance().logout();
                AccountRepository.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifySwitchAccount();
                    }
                });
            }
        } else {
            if (UserManager.hasThirdLoginBound(DataManager.getInstance().getUserData(context))) {
                SwitchAccountActivity.start(context, 2);
            } else {
                SDKDialog.show(context,
                        null, ResourceUtil.getString(context, "ew_switch_account_warning"),
                        ResourceUtil.getString(context, "ew_continue"),
                        (dialogInterface, which) -> onSwitchAccountConfirm(context, dialogInterface, which),
                        ResourceUtil.getString(context, "ew_cancel"),
                        SdkCore::dismissDialog, SdkCore::retryInit);
            }
        }
    }

    /**
     * Confirming the warning dismisses the dialog first and then opens the switch screen with the
     * same argument as the direct path.
     */
    private static void onSwitchAccountConfirm(Activity activity, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        SwitchAccountActivity.start(activity, 2);
    }

    private static void retryInit(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    public void onPause(Activity activity) {
        LogUtil.d(TAG, "onPause");

        AdManager.getInstance().onPause(activity);
    }

    /**
     * The bubble is shown only after init has succeeded. The null check on initData avoids a crash
     * when init data has not been loaded.
     */
    public void onResume(Activity activity) {
        LogUtil.d(TAG, "onResume");

        AdManager.getInstance().onResume(activity);

        if (initSuccess) {
            InitData initData = DataManager.getInstance().getInitData(AccountRepository.getContext());
            if (initData != null && initData.isBubbleEnabled()) {
                FloatingBubbleManager.getInstance().show(activity);
            }
        }
    }

    public String getPrivacyUrl() {
        Log.d(TAG, "getPrivacyUrl");
        InitData initData = DataManager.getInstance().getInitData(AccountRepository.getContext());
        return initData.getPrivacyUrl();
    }

    public String getUserAgreementUrl() {
        Log.d(TAG, "getUserAgreementUrl");
        return DataManager.getInstance().getInitData(AccountRepository.getContext()).getUserAgreementUrl();
    }

    /**
     * Returns null when no user is logged in. Otherwise each bound flag is copied from the stored
     * user data, and the platforms that BindFunc reports as enabled are added.
     */
    public BindInfo getUserBindInfo() {
        Log.d(TAG, "getUserBindInfo");

        if (!DataManager.getInstance().isLoggedIn(AccountRepository.getContext())) return null;

        UserData userData = DataManager.getInstance().getUserData(AccountRepository.getContext());
        BindInfo bindInfo = new BindInfo();
        bindInfo.setBoundFacebook(userData.isBoundFacebook());
        bindInfo.setBoundGoogle(userData.isBoundGoogle());
        bindInfo.setBoundTwitter(userData.isBoundTwitter());
        bindInfo.setBoundLINE(userData.isBoundLine());
        bindInfo.setBoundNaver(userData.isBoundNaver());
        bindInfo.setBoundApple(userData.isBoundApple());
        bindInfo.setBoundOneStore(userData.isBoundOneStore());
        bindInfo.setBoundPlatAccount(userData.isBoundPlatAccount());
        bindInfo.setBoundHuaWei(userData.isBoundHuaWei());
        bindInfo.setBoundHonor(userData.isBoundHonor());
        bindInfo.addEnabledTypeList(BindFunc.getEnabledPlatforms());
        return bindInfo;
    }

    public void startBind(Activity activity, BindConfig bindConfig) {
        BindFunc.bind(activity, bindConfig.getBindType(), bindConfig.isShowLoading(), true, true, null);
    }

    public void startUnbind(Activity activity, BindConfig bindConfig) {
        BindFunc.login(activity, bindConfig.getBindType(), bindConfig.isShowLoading(), true, true, null);
    }

    /**
     * Passes the listener to the BindFunc singleton, which receives bind results from startBind
     * and from onActivityResult dispatch.
     */
    public void registerBindListener(BindFunc.OnBindListener listener) {
        Log.d(TAG, "registerBindListener: listener: " + listener);

        BindFunc.getInstance().setListener(listener);
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Needs only the global enabled flag, not init success or a login.
     */
    public void openCustomerService(Context context, EwGameInfo gameInfo) {
        Log.d(TAG, "openCustomService() called with: ctx = [" + context + "], info = [" + gameInfo + "]");

        if (!DataManager.getInstance().getGlobalData(AccountRepository.getContext()).isEnabled()) return;

        CustomerServiceEntry.getInstance().open(context, gameInfo);
    }

    /**
     * Silently does nothing when no user is logged in.
     */
    public void go2UserCenter(Context context, EwGameInfo gameInfo) {
        Log.d(TAG, "go2UserCenter() called with: ctx = [" + context + "]");

        if (!DataManager.getInstance().isLoggedIn(context)) return;

        UserCenterActivity.start(context, gameInfo);
    }

    /**
     * Passes a null callback, so nothing waits for this fetch, and initSdk starts right after it.
     */
    private void initAdIfNeeded(Activity activity) {
        InitHelper.fetchInfo(activity, null);
    }

    /**
     * When the Ry login manager is available, its screen is shown with the configured game and
     * server ids, and init success is reported only from that screen's callback. Otherwise success
     * is reported at once.
     */
    private void onInitSuccessWithData(Activity activity, final InitData initData) {
        final InitResult initResult = buildInitResult(initData);

        if (RyLoginManager.getInstance().isAvailable()) {
            RyLoginManager.getInstance().show(SdkConfig.getInstance().getGameId(),
                    SdkConfig.getInstance().getServerId(), unused -> callbackInitSuccess(initResult));
        } else {
            callbackInitSuccess(initResult);
        }
    }

    /**
     * The Firebase token is read once, when the result is built, and the privacy and agreement
     * URLs are copied from the fetched init data.
     */
    private static InitResult buildInitResult(InitData initData) {
        InitResult initResult = new InitResult();
        String firebaseToken = FirebaseManager.getInstance(AccountRepository.getContext()).getFirebaseToken();
        initResult.setFirebaseToken(firebaseToken);
        initResult.setPrivacyUrl(initData.getPrivacyUrl());
        initResult.setUserAgreementUrl(initData.getUserAgreementUrl());
        return initResult;
    }

    private void showDmaDialog(Activity activity, InitResult initResult) {
        SDKDmaDialog.show(activity, unused -> callbackInitSuccess(initResult));
    }

    /**
     * Offers exit, which quits the app, and retry, which dismisses the dialog and calls initSdk
     * again. The last two arguments are passed as null.
     */
    private void showInitErrorDialog(Activity activity, ExError error) {
        SDKDialog.showWithButtons(activity, null, error.getMsg(),
                new DialogButton(ResourceUtil.getString(activity, "ew_exit_game"),
                        (dialogInterface, i) -> onExitConfirm(activity, dialogInterface, i)),
                new DialogButton(ResourceUtil.getString(activity, "ew_retry"),
                        (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            initSdk(activity);
                        }), null, null);
    }

    private static void onExitConfirm(Activity activity, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        AppExitHelper.exitApp(activity);
    }

    /**
     * currentActivity is updated even when the call fails, so the failure dialog has a host. The
     * listener is stored only after the readiness check, so a failure goes to the listener passed
     * in, and the stored one is left unchanged.
     */
    public void login(Activity activity, LoginListener listener) {
        Log.d(TAG, "login() called with: activity = [" + activity + "]");
        currentActivity = activity;
        if (!isSdkReady()) {
            BigDataBehaviourManager.getInstance().reportFailure("Init Failed", "SDK is not init success");
            callbackLoginFailed(ResourceUtil.getString(activity, "ew_error_not_init"), true, listener);
            return;
        }
        loginListener = listener;

        startLoginFlow(activity);
    }

    /**
     * On the TapTap channel, TapTap's own login has to call back before the SDK login flow starts.
     * On other channels the SDK login starts directly.
     */
    private void startLoginFlow(Activity activity) {
        if (AccountRepository.isTapTapChannel()) {
            TapTapManager.getInstance().login(activity, unused -> startLogin(activity));
        } else {
            startLogin(activity);
        }
    }

    /**
     * The login-start analytics event is sent before the login UI starts.
     */
    private void startLogin(Activity activity) {
        AnalyticsManager.onLoginStart(activity);
        LoginManager.getInstance().startLogin(activity);
    }

    /**
     * Does nothing when login was never called successfully. Otherwise onCancel is posted to the
     * main thread.
     */
    public void cancelLogin() {
        Log.w(TAG, "callbackLoginCancel");

        if (loginListener == null) return;

        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loginListener.onCancel();
            }
        });

    }

    /**
     * Reports to the listener stored by login, not to a passed-in one.
     */
    public void loginFailed(String msg, boolean showError) {
        callbackLoginFailed(msg, showError, loginListener);
    }

    /**
     * Without a login listener the game cannot be told about the new account, so an alert asks the
     * user to exit and quits the app when tapped. With a listener, game info is cleared in this
     * class, in the behaviour reporter and in the heartbeat, and onSwitchAccountSuccess is posted
     * to the main thread after a 500 ms delay.
     */
    public void callbackSwitchAccountSuccess(final UserData userData) {
        Log.w(TAG, "callbackSwitchAccountSuccess openId: " + userData.getOpenId());

        AnalyticsManager.onResume(AccountRepository.getContext());

        TikTokManager.getInstance().logout();

        setGameInfo(null);

        TikTokManager.getInstance().onPrivacy();

        if (loginListener == null) {
            SDKDialog.showAlert(currentActivity,
                    ResourceUtil.getString(AccountRepository.getContext(), "ew_switch_account_finish"),
                    ResourceUtil.getString(AccountRepository.getContext(), "ew_exit_game"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppExitHelper.exitApp(AccountRepository.getContext());
                        }
                    });

            return;
        }
        clearGameInfo();

        BigDataBehaviourManager.getInstance().setGameInfo(null);

        CustomerServiceHeartbeat.getInstance().setGameInfo(null);

        AccountRepository.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = buildUserInfo(userData);
                loginListener.onSwitchAccountSuccess(userInfo);
            }
        }, 500);
    }

    public void startNaverBoard(Activity currentActivity, int boardCode) {
        Log.d(TAG, "naverGameStartBoard: activity: " + currentActivity + ", boardId: " + boardCode);

        NaverGameManager.getInstance().startBoard(currentActivity, boardCode);
    }

    public void startNaverFeed(Activity currentActivity, long feedId, boolean isTempFeedId) {
        Log.d(TAG, "naverGameStartFeed: activity: " + currentActivity + ", feedId: " + feedId + ", isTempFeedId: " + isTempFeedId);

        NaverGameManager.getInstance().startFeed(currentActivity, feedId, isTempFeedId);
    }

    /**
     * The share goes to ShareHelper without any readiness or login check.
     */
    public void share(Activity activity, int platform, int type, String title, byte[] imageBytes, ShareListener listener) {
        Log.d(TAG, "share() called with: ctx = [" + activity + "], platform = [" + platform + "], type = [" + type + "], imageUrl = [" + title + "], imageBytes.length = [" + (imageBytes != null ? imageBytes.length : 0) + "], listener = [" + listener + "]");

        ShareHelper.share(activity, platform, type, title, imageBytes, listener);
    }

    /**
     * With showDialog true, ReviewManager decides whether to show the review and calls the
     * listener itself. With false, the review is shown directly and onClickReview is called on
     * both success and error, so the game gets the same signal either way.
     */
    public void gotoReview(final Activity activity, boolean showDialog, final EwReviewListener listener) {
        Log.d(TAG, "gotoReview showDialog: " + showDialog);

        if (showDialog) {
            ReviewManager.getInstance().showReviewIfNeeded(activity, listener);
        } else {
            ReviewManager.getInstance().showReview(activity, new Callback<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    if (listener != null) {
                        listener.onClickReview();
                    }
                }

                @Override
                public void onError(ExError error) {
                    if (listener != null) {
                        listener.onClickReview();
                    }
                }
            });
        }
    }

    /**
     * Not gated by isSdkReady, unlike the image and customer service calls below.
     */
    public void translate(Context context, TranslationConfig config, SimpleCallback<TranslationResult> callback) {
        Log.d(TAG, "translate: config: " + config);

        TranslationHelper.translate(context, config, callback);
    }

    /**
     * When the SDK is not ready this returns without ever invoking the callback, and the submit
     * and heartbeat methods below do the same.
     */
    public void selectImage(Activity activity, EwSelectImageConfig config, Callback<EwImageData> callback) {
        Log.d(TAG, "selectImage: config: " + config);

        if (!isSdkReady()) return;

        ImageHelper.getInstance().pickImage(activity, config, callback);
    }

    public void submitCustomerServiceOrder(EwCustomerServiceOrderConfig config, Callback<Void> callback) {
        Log.d(TAG, "submitCustomerServiceOrder: config: " + config);

        if (!isSdkReady()) return;

        CustomerServiceOrderManager.getInstance().submit(config, callback);
    }

    public void submitCustomerServiceReport(EwCustomerServiceReportConfig config, Callback<Void> callback) {
        Log.d(TAG, "submitCustomerServiceReport: config: " + config);

        if (!isSdkReady()) return;

        CustomerServiceReportManager.getInstance().submit(config, callback);
    }

    /**
     * The listener can be registered before init. Heartbeats only start through
     * startCustomerServiceMsgHeartbeat once the SDK is ready.
     */
    public void registerCustomerServiceMsgCallback(CustomerServiceHeartbeat.DataListener callback) {
        Log.d(TAG, "registerCustomerServiceMsgCallback: callback: " + callback);

        CustomerServiceHeartbeat.getInstance().setListener(callback);
    }

    public void startCustomerServiceMsgHeartbeat(EwCustomerServiceMsgConfig config) {
        Log.d(TAG, "startCustomerServiceMsgHeartbeat: config: " + config);

        if (!isSdkReady()) return;

        CustomerServiceHeartbeat.getInstance().startHeartbeat(config);
    }

    /**
     * The store backend is picked by the first channel check that matches, in the order Ost, Hw,
     * Ry, Sx. Google Play is used when none of them match.
     */
    public void queryProductList(Activity activity, List<String> productIdList, SimpleCallback<List<EwSkuDetails>> callback) {
        Log.d(TAG, "doQueryProductList, productIdList: " + productIdList);

        if (isOstChannel()) {
            OstManager.getInstance().queryProductList(activity, productIdList, callback);
        } else if (isHwChannel()) {
            HwSdkProxy.getInstance().queryProductList(activity, productIdList, callback);
        } else if (isRyChannel()) {
            RyLoginManager.getInstance().queryProductList(activity, productIdList, callback);
        } else if (isSxChannel()) {
            SXGameManager.getInstance().queryProductList(activity, productIdList, callback);
        } else {
            GooglePayManager.getInstance().queryProductList(activity, productIdList, callback);
        }
    }

    /**
     * The guards run in order: ready, logged in, non-null config. Each failure goes to the passed
     * listener through callbackPayFailed, which also clears payInProgress. Game info is cached
     * before the duplicate check, so even a refused duplicate updates the cached server and role.
     */
    public void pay(Activity activity, ZFConfig config, PayListener listener) {
        Log.d(TAG, "zf: config: " + config);

        if (!isSdkReady()) {
            callbackPayFailed(ResourceUtil.getString(activity, "ew_error_not_init"), listener);
            return;
        }

        if (!DataManager.getInstance().isLoggedIn(activity)) {
            callbackPayFailed(ResourceUtil.getString(activity, "ew_error_not_login"), listener);
            return;
        }

        if (config == null) {
            callbackPayFailed(ResourceUtil.getString(activity, "ew_error_param_wrong"), listener);
            return;
        }

        setGameInfo(new EwGameInfo(
                config.getServerId(),
                config.getServerName(),
                config.getRoleId(),
                config.getRoleName()));

        BigDataBehaviourManager.getInstance().setGameInfo(new EwGameInfo(
                config.getServerId(),
                config.getServerName(),
                config.getRoleId(),
                config.getRoleName()));

        // Checking and setting the flag under one lock makes the duplicate check atomic. For
        // example, if two taps arrive within 5 s, the first sets the flag and continues, and the
        // second sees true and fails with the duplicated-order message until a pay callback or the
        // timer clears the flag.
        synchronized (lock) {
            if (payInProgress) {
                LogUtil.e(TAG, "getOrder: 正在支付, 请勿重复...");
                BigDataBehaviourManager.getInstance().reportFailure("Pay Failed", "Payment in progress, please do not repeat");
                callbackPayFailed(ResourceUtil.getString(activity, "ew_error_order_duplicated"), listener);
                return;
            }
            payInProgress = true;
        }

        // 5 秒后释放支付锁
        DelayedTask.schedule(new Runnable() {
            @Override
            public void run() {
                if (payInProgress) {
                    payInProgress = false;
                }
            }
        }, 5 * 1000, true);

        // The listener is replaced only after the duplicate check, so a refused second call does
        // not take over the first call's listener.
        payListener = listener;

        // The purchase analytics event is sent before payment preprocessing starts, so it is
        // recorded even if preprocessing fails.
        AnalyticsManager.trackEvent(activity,
                config.getPrice(), config.getCurrency(),
                config.getProductId(), config.getProductName(),
                config.getOrder());

        // The handler class is created by reflection. When it cannot be created, a
        // RuntimeException reaches the caller, and payInProgress stays true until the timer or a
        // later callback clears it.
        IPcsFactory pcsFactory = ReflectUtil.newInstance("com.ew.intl.param.PcsFactory", IPcsFactory.class);
        IPcsHandler handler = pcsFactory != null ? pcsFactory.getHandler() : null;
        if (handler == null) {
            throw new RuntimeException("No PcsHandler");
        }
        //预处理支付信息
        handler.doPcs(activity, config);
    }

    /**
     * Changes the passed config in place: each empty server or role field is filled from the
     * cached game info, e.g. serverId "" with a cached "s1" becomes "s1". When nothing is cached,
     * the config's own values become the cache. Payment then always goes through GooglePayManager,
     * whatever the channel.
     */
    public void fillGameInfoAndPay(Activity activity, ZFConfig config, Callback<Void> callback) {
        EwGameInfo gameInfo = getGameInfo();
        if (gameInfo != null) {
            if (TextUtils.isEmpty(config.getServerId())) {
                config.setServerId(gameInfo.getServerId());
            }
            if (TextUtils.isEmpty(config.getServerName())) {
                config.setServerName(gameInfo.getServerName());
            }
            if (TextUtils.isEmpty(config.getRoleId())) {
                config.setRoleId(gameInfo.getRoleId());
            }
            if (TextUtils.isEmpty(config.getRoleName())) {
                config.setRoleName(gameInfo.getRoleName());
            }
        } else {
            setGameInfo(new EwGameInfo(
                    config.getServerId(),
                    config.getServerName(),
                    config.getRoleId(),
                    config.getRoleName()));
        }
        GooglePayManager.getInstance().pay(activity, config, callback);
    }

    /**
     * Result codes from this method: 2 when the SDK is not ready, and 0 when the feature is off or
     * the data request fails. Any other value comes from the client's doWP, which receives the
     * callback as given, even when it is null.
     */
    public void preCharge(final Activity activity, ZFConfig config, final SimpleCallback<Integer> callback) {
        Log.d(TAG, "preCZ");

        if (!isSdkReady()) {
            if (callback != null) {
                callback.callback(2);
            }
            return;
        }

        WPClient wpClient = createWPClient();
        if (wpClient != null) {

            EwApiRequests.requestWpData(AccountRepository.getContext(), config, new Callback<WPData>() {
                @Override
                public void onSuccess(WPData data) {
                    wpClient.doWP(activity, config, data, callback);
                }

                @Override
                public void onError(ExError error) {
                    LogUtil.e(TAG, "getWPInfo onError: " + error);
                    if (callback != null) callback.callback(0);
                }
            });
        } else {
            if (callback != null) {
                //渠道未开启
                callback.callback(0);
            }
        }
    }

    /**
     * The flag is cleared before the listener check, so the pay guard is released even when no
     * listener was stored.
     */
    void callbackPaySuccess(final ZFResult payInfo) {
        payInProgress = false;

        if (payListener == null) return;

        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                payListener.onSuccess(payInfo);
            }
        });
    }

    /**
     * Reports to the listener it is given. cancelPay passes the stored pay listener.
     */
    private void callbackPayCancel(PayListener listener) {
        Log.w(TAG, "callbackPayCancel");
        payInProgress = false;

        if (listener == null) return;

        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    public void cancelPay() {
        callbackPayCancel(payListener);
    }

    public void failPay(String msg) {
        callbackPayFailed(msg, payListener);
    }

    /**
     * Needs a logged-in user and a non-null info. The game info is copied into this class, the
     * behaviour reporter and the heartbeat before dispatching. Only event types 0 and 1 are
     * submitted to the server, types 0, 1, 2, 101 and 108 each get their own analytics call, and
     * every event reaches the Ry manager at the end.
     */
    public void collectData(Context context, final CollectInfo collectInfo) {
        Log.d(TAG, "collectData() called with: context = [" + context + "], info = [" + collectInfo + "]");

        if (!DataManager.getInstance().isLoggedIn(context)) return;

        if (collectInfo == null) return;

        setGameInfo(collectInfo.getGameInfo());

        BigDataBehaviourManager.getInstance().setGameInfo(collectInfo.getGameInfo());

        CustomerServiceHeartbeat.getInstance().setGameInfo(collectInfo.getGameInfo());

        if (collectInfo.getEventType() == 0 ||
                collectInfo.getEventType() == 1) {
            UserManager.submitCollectInfo(context, collectInfo, null);
        }

        switch (collectInfo.getEventType()) {
            case 0: {
                AnalyticsManager.init(collectInfo);
                break;
            }
            case 1: {
                AnalyticsManager.activate(context, collectInfo);
                // Type 1 also records event 4 with the game info in SavedAccountManager.
                SavedAccountManager.recordEvent(4, collectInfo.getGameInfo());
                break;
            }
            case 2: {
                String level = collectInfo.getGameInfo().getRoleLevel();
                AnalyticsManager.setUserId(context, level);
                break;
            }
            case 101: {
                AnalyticsManager.trackExtra(context, collectInfo);
                break;
            }
            case 108: {
                AnalyticsManager.reportCollectInfo(context, collectInfo);
                break;
            }
        }

        RyLoginManager.getInstance().reportCollectInfo(collectInfo);
    }

    public void logFacebookEvent(String event, Bundle params) {
        FacebookManager.getInstance().otherEvent(event, params);
    }

    public void logFirebaseEvent(String event, Bundle params) {
        FirebaseManager.getInstance(AccountRepository.getContext()).logEvent(event, params);
    }

    public void logAppsFlyerEvent(String event, Bundle params) {
        AppsFlyerManager.getInstance().logEvent(event, params);
    }

    public void logTikTokEvent(String event, Bundle params) {
        TikTokManager.getInstance().logEvent(event, params);
    }

    public void logHwEvent(String event, Bundle params) {
        HwSdkProxy.getInstance().onOtherEvent(getAppContext(), event, params);
    }

    public void logBehaviourEvent(String eventId, String eventName, String eventStage,
                                  String eventDescription, String eventStatus, String vipLevel) {
        BigDataBehaviourManager.getInstance().reportEventLog(eventId, eventName, eventStage,
                eventDescription, eventStatus, vipLevel);
    }

    /**
     * AppsFlyer is started at most once across repeated success calls. initSuccess is set before
     * the listener is posted, so isSdkReady is already true when the game's onSuccess runs.
     * Without an init listener the flag is still set.
     */
    public void callbackInitSuccess(final InitResult initResult) {
        Log.d(TAG, "callbackInitSuccess");

        if (!AppsFlyerManager.getInstance().isStarted()) {
            AppsFlyerManager.getInstance().start();
        } else {
            Log.w(TAG, "AppsFlyer already started");
        }

        InitData initData = DataManager.getInstance().getInitData(AccountRepository.getContext());
        if (initData != null && initData.isBubbleEnabled()) {
            FloatingBubbleManager.getInstance().show(currentActivity);
        }

        initSuccess = true;

        if (initListener == null) return;

        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyInitSuccess(initResult);
            }
        });
    }

    private void notifyInitSuccess(InitResult initResult) {
        initListener.onSuccess(initResult);
    }

    /**
     * Logs and posts onFailed to the main thread, and does nothing more when no init listener was
     * stored.
     */
    private void callbackInitFailed(final String msg) {
        Log.w(TAG, "callbackInitFailed: " + msg);

        if (initListener == null) return;

        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initListener.onFailed(msg);
            }
        });
    }

    /**
     * Without a login listener, it returns before the analytics resume and TikTok privacy steps as
     * well, not just before the callback.
     */
    public void callbackLoginSuccess(UserData userData) {
        Log.d(TAG, "callbackLoginSuccess openId: " + userData.getOpenId());

        if (loginListener == null) return;

        AnalyticsManager.onResume(AccountRepository.getContext());

        TikTokManager.getInstance().onPrivacy();

        final UserInfo userInfo = buildUserInfo(userData);
        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loginListener.onSuccess(userInfo);
            }
        });
    }

    /**
     * areaId is always set to null. firstOpen is read from the repository, not from the user data.
     * Only six of the bound flags are copied, fewer than getUserBindInfo reports.
     */
    private UserInfo buildUserInfo(UserData userData) {
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenId(userData.getOpenId());
        userInfo.setUsername(userData.getUsername());
        userInfo.setToken(userData.getToken());
        userInfo.setSign(userData.getSign());
        userInfo.setAreaId(null);
        userInfo.setExtra(userData.getExtra());
        userInfo.setAge(userData.getAge());
        userInfo.setTimestamp(userData.getTimestamp());
        userInfo.setFirstOpen(AccountRepository.isFirstOpen(AccountRepository.getContext()));
        userInfo.setNewUser(userData.isNewUser());
        userInfo.setBoundGoogle(userData.isBoundGoogle());
        userInfo.setBoundFacebook(userData.isBoundFacebook());
        userInfo.setBoundTwitter(userData.isBoundTwitter());
        userInfo.setBoundLine(userData.isBoundLine());
        userInfo.setBoundApple(userData.isBoundApple());
        userInfo.setBoundNaver(userData.isBoundNaver());
        return userInfo;
    }

    /**
     * When showError is set and the current activity is still usable, the listener is told only
     * after the user dismisses the error dialog. Otherwise onFailed is posted straight to the main
     * thread.
     */
    private void callbackLoginFailed(final String msg, boolean showError, final LoginListener listener) {
        Log.w(TAG, "callbackLoginFailed: " + msg);

        if (listener == null) return;

        if (showError && AccountRepository.isActivityValid(currentActivity)) {
            ExError error = new ExError(-1, msg, "c107998");
            SDKDialog.showError(currentActivity, error, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    listener.onFailed(msg);
                }
            });
        } else {
            AccountRepository.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(msg);
                }
            });
        }
    }

    /**
     * Clears the pay guard first. The failure report is sent inside the main-thread post together
     * with the listener call, so a null listener also means no failure report.
     */
    private void callbackPayFailed(final String msg, final PayListener listener) {
        Log.w(TAG, "callbackPayFailed: msg: " + msg);
        payInProgress = false;

        if (listener == null) return;

        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BigDataBehaviourManager.getInstance().reportFailure("Pay Failed", msg);
                listener.onFail(msg);
            }
        });
    }

    /**
     * Only posts onExit. No SDK cleanup happens here.
     */
    private void callbackExit(final ExitListener listener) {
        Log.d(TAG, "callbackExit");

        if (listener == null) return;

        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onExit();
            }
        });
    }

    /**
     * These notify helpers all ignore a null callback and deliver on the main thread, so callers
     * can pass results from any thread.
     */
    private void notifyCallbackSuccess(final com.lorneren.open.Callback callback, final Void data) {
        if (callback != null) {
            AccountRepository.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    private void notifyCallbackFail(final com.lorneren.open.Callback callback, final int code, final String msg) {
        if (callback != null) {
            AccountRepository.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(new ErrorInfo(code, msg));
                }
            });
        }
    }

    private <T> void notifyCallback2Success(final Callback2<T> callback, final T data) {
        if (callback != null) {
            AccountRepository.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    private <T> void notifyCallback2Error(final Callback2<T> callback, final String msg) {
        if (callback != null) {
            AccountRepository.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(msg);
                }
            });
        }
    }

    /**
     * Used by checkUnhandledOrders to return early failures on the main thread.
     */
    private <T> void notifyResultCallback(final SimpleCallback<Result<T>> callback, final Result<T> result) {
        if (callback != null) {
            AccountRepository.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.callback(result);
                }
            });
        }
    }

    /**
     * Sends one event to five trackers. Each tracker's configured prefix is joined to the event
     * name before the call, so the same event can carry a different name in each backend.
     */
    public void logEvent(String event, Bundle params) {
        Log.d(TAG, "logEvent: event: " + event + ", params: " + params);

        logAppsFlyerEvent(SdkConfig.getInstance().getAppsFlyerPrefix() + event, params);

        logFirebaseEvent(SdkConfig.getInstance().getFirebasePrefix() + event, params);

        logFacebookEvent(SdkConfig.getInstance().getFacebookPrefix() + event, params);

        logTikTokEvent(SdkConfig.getInstance().getTiktokPrefix() + event, params);

        logHwEvent(SdkConfig.getInstance().getHwPrefix() + event, params);
    }

    /**
     * This method and the two below forward straight to Firebase through the application context.
     */
    public void logMessage(String message) {
        Log.d(TAG, "logMessage: msg: " + message);

        FirebaseManager.getInstance(AccountRepository.getContext()).logMessage(message);
    }

    public void logException(Exception e) {
        Log.d(TAG, "logException: e: " + e);

        FirebaseManager.getInstance(AccountRepository.getContext()).logException(e);
    }

    public void logParams(Map<String, Object> params) {
        Log.d(TAG, "logParams: params: " + params);

        FirebaseManager.getInstance(AccountRepository.getContext()).logParams(params);
    }

    /**
     * Before init succeeds or before login, the callback gets a failed Result titled with the tips
     * string and carrying the matching error message. Otherwise the checker takes over and reports
     * to the same callback.
     */
    public void checkUnhandledOrders(Activity activity, boolean showDialog, SimpleCallback<Result<Void>> callback) {
        Log.d(TAG, "checkUnhandledOrders: showDialog: " + showDialog);

        if (!isSdkReady()) {
            notifyResultCallback(callback, new Result<Void>(null, 0,
                    false, getStringRes("ew_tips"), getStringRes("ew_error_not_init")));
            return;
        }

        if (!DataManager.getInstance().isLoggedIn(activity)) {
            notifyResultCallback(callback, new Result<Void>(null, 0,
                    false, getStringRes("ew_tips"), getStringRes("ew_error_not_login")));
            return;
        }

        UnhandledOrderChecker.getInstance().checkUnhandledOrders(activity, showDialog, callback);
    }

    /**
     * The Ost branch passes the user data on to its manager, while the Google Play branch uses
     * only the application context.
     */
    public void onLoginSuccess(UserData userData) {
        LogUtil.d(TAG,"onLoginSuccess openId: " + userData);

        // Post-login work is picked per channel in the same order as queryProductList. On Google
        // Play it checks stored order records.
        if (isOstChannel()) {
            OstManager.getInstance().onLoginSuccess(userData);
        } else {
            if (isHwChannel()) {
                HwSdkProxy.getInstance().checkConsumeRecord(AccountRepository.getContext(), userData);
            } else if (isRyChannel()) {
                RyLoginManager.getInstance().onLoginEvent(AccountRepository.getContext(), userData);
            } else if (isSxChannel()) {
                SXGameManager.getInstance().checkConsumeRecord(AccountRepository.getContext(), userData);
            } else {
                GooglePayManager.getInstance().checkOrderRecords(AccountRepository.getContext());
            }
        }
    }

    /**
     * With the exit dialog enabled, the SDK shows the game-exit dialog and the listener passed
     * here is never called. Otherwise onExit is posted straight away.
     */
    public void exit(Activity activity, ExitListener listener) {
        Log.d(TAG, "exit() called with: ctx = [" + activity + "], listener = [" + listener + "]");

        if (SdkConfig.getInstance().isExitDialogEnabled()) {
            ModuleHelper.showGameExitDialog(activity);
        } else {
            callbackExit(listener);
        }
    }

    public boolean isFeatureEnabled() {
        return AccountRepository.isChannelEnabledDefault();
    }

    public boolean isGuestAccount() {
        return DataManager.getInstance().getUserData(getAppContext()).isGuest();
    }

    public boolean isRemoteSwitchOn() {
        return DataManager.getInstance().getInitData(getAppContext()).isRemoteSwitchOn();
    }

    public void fetchAppsFlyerData(String oneLinkId, String oneLinkUrl, Callback2<String> callback) {
        AppsFlyerManager.getInstance().fetchData(oneLinkId, oneLinkUrl, callback);
    }

    /**
     * Handlers are tried in a fixed order: Facebook, Google, LINE (only when enabled), Hw, then
     * image picking, and the first one that claims the result ends the search with true. An
     * unclaimed result is passed to BindFunc, and false is returned.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (FacebookManager.getInstance().onActivityResult(activity, requestCode, resultCode, data)) {
            return true;
        }
        if (GoogleManager.getInstance().onActivityResult(activity, requestCode, resultCode, data)) {
            return true;
        }
        if (SdkConfig.getInstance().isLineEnabled() &&
                LineLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data)) {
            return true;
        }
        if (HwSdkProxy.getInstance().onActivityResult(activity, requestCode, resultCode, data)) {
            return true;
        }
        if (ImageHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data)) {
            return true;
        }
        BindFunc.dispatchActivityResult(activity, requestCode, resultCode, data);
        return false;
    }

    public void registerDeepLinkListener(DeepLinkManager.DeepLinkListener listener) {
        DeepLinkManager.registerListener(listener);
    }

    /**
     * Turns the numeric channel id from the SDK config into a string.
     */
    public static String getChannelId(Context context) {
        return String.valueOf(SdkConfig.getConfig(context).getChannelId());
    }

    /**
     * The getter, setter and clear share this instance's monitor, so the cached game info is never
     * read while half-written by another thread.
     */
    public synchronized EwGameInfo getGameInfo() {
        return gameInfo;
    }

    private synchronized void setGameInfo(EwGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public synchronized void clearGameInfo() {
        this.gameInfo = null;
    }

    /**
     * When the locale needs wrapping, returns a context wrapped in the stored language. Otherwise
     * returns the same context unchanged.
     */
    public Context wrapContext(Context context) {
        if (AccountRepository.needsLocaleWrap(context)) {
            int language = AccountRepository.getLanguage(context);
            return CountryUtil.wrapContext(context, language, false);
        }
        return context;
    }

    /**
     * Acts only when locale wrapping applies and the new language differs from the stored one. The
     * language is saved first, then applied to the activity.
     */
    public void setLanguage(Activity activity, int language) {
        if (AccountRepository.needsLocaleWrap(activity) &&
                language != AccountRepository.getLanguage(activity)) {
            Log.d(TAG, "setLanguage: language: " + language);

            AccountRepository.saveLanguage(activity, language);
            CountryUtil.wrapContext(activity, language, false);
        }
    }

    public void onNewIntent(final Activity activity, Intent data) {
    }

    private String getStringRes(String key) {
        return ResourceUtil.getString(AccountRepository.getContext(), key);
    }

    private String getStringFormat(String key, Object... args) {
        return ResourceUtil.getFormattedString(AccountRepository.getContext(), key, args);
    }

    /**
     * A packet id stored in the repository wins over the one from the init config, which is used
     * only when the stored value is empty.
     */
    private String getPacketIdOrDefault(Context context, String defPacketId) {
        String packetId = AccountRepository.getPacketId(context);
        if (StringUtil.isEmpty(packetId)) {
            packetId = defPacketId;
        }
        return packetId;
    }

    /**
     * DataManager must be initialised before GlobalData is read. The fields are filled from the
     * init config, the test flag is forced to false, and everything is saved in one call. The
     * current language is then saved back, and the environment and trackers are set up last.
     */
    private void applyInitConfig(Activity activity, InitConfig initConfig) {
        DataManager.getInstance().init(activity);

        GlobalData globalData = DataManager.getInstance().getGlobalData(activity);
        globalData.setAppId(initConfig.getAppId());
        globalData.setSignKey(initConfig.getSignKey());
        globalData.setPacketId(getPacketIdOrDefault(activity, initConfig.getPacketId()));
        globalData.setDebug(initConfig.isDebug());
        globalData.setTestFlag(false);
        globalData.setDeviceId(DeviceInfoCache.getInstance().getDeviceId());
        globalData.setBizCenter(initConfig.getBizCenter());
        globalData.setGameAreaId(initConfig.getGameAreaId());
        globalData.setCpAreaId(initConfig.getCpAreaId());
        globalData.setPrivacyData(initConfig.getPrivacyData());
        DataManager.getInstance().save(activity);

        AccountRepository.saveLanguage(activity, AccountRepository.getLanguage(activity));
        AccountRepository.initEnvironment(AccountRepository.getContext());

        AccountRepository.initTrackers(activity);
    }

    /**
     * The context argument is only logged. The URL is read and opened with the application
     * context.
     */
    public void openDiscord(Context context) {
        Log.d(TAG, "openDiscord: ctx: " + context);

        String discordUrl = DataManager.getInstance().getInitData(AccountRepository.getContext()).getDiscordUrl();
        AccountRepository.openUrl(AccountRepository.getContext(), discordUrl);
    }

    public void launchCafe(Context context) {
        Log.d(TAG, "launchCafe: ctx: " + context);

        CafeManager.getInstance().launch(context);
    }

    public void loadRewardedAd(Activity activity, int adType, String adUnitId, String adSceneTag, ChannelAdListener listener) {
        Log.d(TAG, "loadRewardedAd: adType: " + adType + ", adUnitId: " + adUnitId + ", adSceneTag: " + adSceneTag);
        AdManager.getInstance().loadRewardedAd(activity, adType, adUnitId, adSceneTag, listener);
    }

    public void showRewardedAd(Activity activity, int adType, String adUnitId, String adSceneTag, ChannelAdListener listener) {
        Log.d(TAG, "showRewardedAd: adType: " + adType + ", adUnitId: " + adUnitId + ", adSceneTag: " + adSceneTag);
        AdManager.getInstance().showRewardedAd(activity, adType, adUnitId, adSceneTag, listener);
    }

    /**
     * The SDK's trackers start and the caller's callback fires only from PrivacyManager's
     * callback. The caller's callback always receives null and may itself be null.
     */
    public void showPrivacyDialog(Activity activity, final PrivacyData privacyData, final SimpleCallback<Void> callback) {
        PrivacyManager.getInstance().show(activity, privacyData, new SimpleCallback<Void>() {
            @Override
            public void callback(Void data) {
                onPrivacyAgreed();
                if (callback != null) callback.callback(null);
            }
        });
    }
}
