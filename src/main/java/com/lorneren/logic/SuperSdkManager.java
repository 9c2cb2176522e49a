/*
 * Singleton core between the game and a channel object created by reflection. It forwards
 * lifecycle and feature calls to the channel and posts results to game callbacks through
 * SDKUtils.runOnMainThread. Init is a chain: init takes a guard and dispatches initWithConfig,
 * setupGlobalData fills global data and calls an InitServerDataCallback, ServerDataCallback then
 * calls requestInitData, and privacy, update, notice and popup steps lead to SdkLogic and
 * notifyInitSuccess. Login and pay each hold a guard flag with a timed release. Pay runs a channel
 * pre-check, product lookup, order creation and channel payment through PayQueryCallback and
 * PayConfigCallback.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lorneren.SdkBuildConfig;
import com.lorneren.api.ApiCallback;
import com.lorneren.api.ApiRequests;
import com.lorneren.bigdata.behaviour.BehaviourEventBuilder;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.bigdata.behaviour.PayBehaviour;
import com.lorneren.bigdata.event.BigDataEventManager;
import com.lorneren.bean.DomainEntry;
import com.lorneren.bean.GlobalData;
import com.lorneren.bean.InnerInitData;
import com.lorneren.bean.InnerUserData;
import com.lorneren.bean.PayOrder;
import com.lorneren.bean.ProductPrice;
import com.lorneren.bean.RoleResult;
import com.lorneren.bean.ShareResult;
import com.lorneren.bean.SurveyOption;
import com.lorneren.channel.open.ChannelAdListener;
import com.lorneren.channel.open.ChannelExitListener;
import com.lorneren.channel.open.ChannelLoginListener;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.channel.open.ChannelPayListener;
import com.lorneren.channel.open.ChannelPayResult;
import com.lorneren.channel.open.ChannelShareListener;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.channel.open.IChannel;
import com.lorneren.data.DataManager;
import com.lorneren.open.AgreementListener;
import com.lorneren.open.AppInfo;
import com.lorneren.open.Callback;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.CommunityInfo;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.GameInfo;
import com.lorneren.open.MultiplePermissionsListener;
import com.lorneren.open.PayConfig;
import com.lorneren.open.PayResult;
import com.lorneren.open.PermissionListener;
import com.lorneren.open.PlayAdVideoListener;
import com.lorneren.open.ProductInfo;
import com.lorneren.open.ProductQueringListener;
import com.lorneren.open.ResultInfo;
import com.lorneren.open.ReviewListener;
import com.lorneren.open.ServerInfo;
import com.lorneren.open.ShareConfig;
import com.lorneren.open.ShareListener;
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
import com.lorneren.openapi.DataInfo;
import com.lorneren.openapi.DeepLinkCallback;
import com.lorneren.openapi.ExitCallback;
import com.lorneren.openapi.ImageData;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitConfig;
import com.lorneren.openapi.InitData;
import com.lorneren.openapi.LoginCallback;
import com.lorneren.openapi.OrderInfo;
import com.lorneren.openapi.PaymentCallback;
import com.lorneren.openapi.QueryProductCallback;
import com.lorneren.openapi.RewardVideoCallback;
import com.lorneren.openapi.RewardVideoData;
import com.lorneren.openapi.RewardVideoInfo;
import com.lorneren.openapi.RoleInfo;
import com.lorneren.openapi.SelectImageConfig;
import com.lorneren.openapi.SurveyCallback;
import com.lorneren.openapi.SurveyData;
import com.lorneren.openapi.UserData;
import com.lorneren.openapi.UserInfo;
import com.lorneren.ui.activity.CommonWebActivity;
import com.lorneren.ui.view.ButtonInfo;
import com.lorneren.ui.view.LoadingDialogManager;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.ui.view.age.AgeVerifyManager;
import com.lorneren.ui.view.age.SDKAgeVerifyFirstDialog;
import com.lorneren.ui.view.age.SDKAgeVerifyParentDialog;
import com.lorneren.util.AppUtils;
import com.lorneren.util.CollectionUtil;
import com.lorneren.util.DeviceInfo;
import com.lorneren.util.LanguageUtils;
import com.lorneren.util.Logger;
import com.lorneren.util.NetworkUtils;
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.StringUtils;
import com.lorneren.util.TaskDispatcher;
import com.lorneren.util.ThreadPoolHelper;
import com.lorneren.util.ToastUtils;
import com.lorneren.util.permission.IMultiplePermissionsRequestCallback;
import com.lorneren.util.permission.IPermissionRequestCallback;
import com.lorneren.util.permission.PermissionHelper;
import com.lorneren.util.permission.PermissionOps;
import com.lorneren.util.permission.PermissionResult;
import com.lorneren.util.reflect.ReflectHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * 超级SDK本地逻辑管理器
 */
public class SuperSdkManager implements Application.ActivityLifecycleCallbacks {

    static final String logTag = Logger.getTag("Core");
    /**
     * Created lazily by getInstance. The constructor is private, so getInstance is the only way to
     * obtain the manager.
     */
    private static SuperSdkManager instance; // 单例模式

    /**
     * Channel implementation created on the first getChannel call and reused for every later call.
     */
    private IChannel channel;
    /**
     * Products keyed by product id, created on first use by getProductCache. Entries are written
     * only by queryChannelProducts and read by queryProductList, so a cached id skips the price
     * request.
     */
    private TreeMap<String, ProductInfo> productCache;
    /**
     * Cleared at the start of each init and set by notifyInitSuccess. onActivityCreated restores
     * it from the main activity's saved state. isInitialized also requires a stored config.
     */
    private volatile boolean initSuccess;
    private volatile boolean reserved;
    /**
     * Anchor for loading dialogs in dismissLoadingIf. It is null until onCreate, onResume (main
     * activity only), init, login, pay or queryProductList sets it.
     */
    private Activity currentActivity;

    /**
     * Covers the whole login call, from login until a result method clears it. It has no timed
     * release. Only notifyLoginFailed, notifyLoginCancel, notifyLoginSuccess, handleSwitchSuccess,
     * handleLogout and the login retry button reset it.
     */
    private final AtomicBoolean loggingIn = new AtomicBoolean(false);

    // 初始化锁
    private static final byte[] initLock = new byte[0];
    /**
     * Taken under initLock in init. Cleared by notifyInitSuccess, by handleInitFailure, or by the
     * release that runs 10 seconds after init.
     */
    private volatile boolean initInProgress = false; // 是否正在初始化
    // 登录锁
    private static final byte[] loginLock = new byte[0];
    /**
     * Taken under loginLock in doSuperLogin. Cleared by the login API result, by the 3-second
     * release, or by setupGlobalData.
     */
    volatile boolean loginInProgress = false; // 是否正在登录
    // 支付锁
    private static final byte[] payLock = new byte[0];
    /**
     * Taken under payLock in pay. Cleared by the pre-check, query and order failure paths, the
     * channel pay result, setupGlobalData, or the 5-second release.
     */
    volatile boolean payInProgress = false;      // 是否正在支付

    private SuperSdkManager() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, under the
     * class lock, stops two first callers from both creating one.
     */
    public static SuperSdkManager getInstance() {
        if (instance == null) {
            synchronized (SuperSdkManager.class) {
                if (instance == null) {
                    instance = new SuperSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * All reads and writes of the cache go through here, so the map exists before use.
     */
    Map<String, ProductInfo> getProductCache() {
        if (productCache == null) {
            productCache = new TreeMap<>();
        }
        return productCache;
    }

    /**
     * @param ctx 上下文
     * @return 是否首次打开
     */
    public boolean isFirstOpen(Context ctx) {
        return SDKUtils.isFirstOpen(ctx);
    }

    /**
     * Forum
     *
     * @param ctx context
     */
    public void launchCafe(Context ctx) {
        getChannel().launchCafe(ctx);
    }

    /**
     * 获取账号绑定状态
     */
    public boolean getBindAccountStatus() {
        return getChannel().getBindAccountStatus();
    }

    /**
     * @return 业务类型
     */
    public String getBizType() {
        // Fixed business type that setupGlobalData copies into DataInfo.
        return "101";
    }

    /**
     * 获取(初始化)渠道实例
     *
     * @return 渠道实例
     */
    public IChannel getChannel() {
        // The class is looked up by its fixed name on first use. If ReflectHelper returns null, a
        // RuntimeException is thrown, and every method that forwards to the channel throws the
        // same way on each call until a channel is created.
        if (channel == null) {
            channel = (IChannel) ReflectHelper.newInstance
                    ("com.lorneren.channel.Channel");
            if (channel == null) {
                throw new RuntimeException("ChannelImpl is null");
            }
        }
        return channel;
    }

    /**
     * @return 当前区服
     */
    @Deprecated
    public String getZone() {
        return getChannel().getCurrentZone();
    }

    /**
     * 获取系统信息
     */
    public DataInfo getDataInfo() {
        GlobalData globalData = DataManager.getInstance().getGlobalData();
        return globalData.getDataInfo();
    }

    /**
     * 获取DeepLink参数
     *
     * @return 返回参数
     */
    public Map<String, String> getDeepLinkParams() {
        return getChannel().getDeepLinkParams();
    }

    /**
     * 获取平台AppId
     *
     * @return appId
     */
    public String getSdkAppId() {
        return DataManager.getInstance().getGlobalData().getPlatformAppId();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // 读取保存的初始化状态
        if (SDKUtils.isCurrentMainActivity(activity) && bundle != null) {
            String saveKey = "SUPER_IS_INIT_SUCCESS";
            if (bundle.containsKey(saveKey)) {
                this.initSuccess = bundle.getBoolean(saveKey);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // 保存初始化状态
        if (this.initSuccess) {
            // Only a true flag is written. If init has not succeeded nothing is saved, and
            // onActivityCreated leaves initSuccess as it is.
            if (SDKUtils.isCurrentMainActivity(activity)) {
                bundle.putBoolean("SUPER_IS_INIT_SUCCESS", this.initSuccess);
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
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 获取当前活跃的Activity
     */
    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    /**
     * 获取游戏包ID
     *
     * @return packetId
     */
    public String getPacketId() {
        return DataManager.getInstance().getGlobalData().getPacketId();
    }

    /**
     * 获取隐私政策地址
     *
     * @return 隐私政策地址
     */
    public String getPrivacyPolicyUrl() {
        return getChannel().getPrivacyUrl();
    }

    /**
     * 获取用户协议地址
     *
     * @return 用户协议地址
     */
    public String getAgreementUrl() {
        return getChannel().getUserAgreementUrl();
    }

    /**
     * 是否已经初始化成功
     *
     * @return 是/否
     */
    public boolean isInitialized() {
        // Both conditions are needed. A flag restored from saved state counts only if a config can
        // still be loaded for the global context.
        return initSuccess && DataManager.getInstance().getConfig
                (SDKUtils.getContext()) != null;
    }

    /**
     * 打开隐私政策
     */
    public void openPrivacy() {
        getChannel().showPrivacy();
    }

    /**
     * 打开用户使用协议
     */
    public void openUserAgreement() {
        getChannel().showUserAgreement();
    }

    /**
     * 停止客服消息心跳
     */
    public void stopCustomerServiceHeartbeat() {
        getChannel().stopCustomerServiceMsgHeartbeat();
    }

    /**
     * 获取当前AppId
     *
     * @return appId
     */
    public String getAppId() {
        return DataManager.getInstance().getGlobalData().getAppId();
    }

    /**
     * 获取UA
     *
     * @return UA
     */
    public String getUserAgent() {
        return DomainConfigManager.getInstance().getUserAgent();
    }

    /**
     * 在Application的onCreate方法中调用
     *
     * @param ctx 上下文
     */
    public void onAppCreate(Context ctx) {
        // SDKUtils receives the application context before anything else here. Tracking init then
        // runs on TaskDispatcher, the crash handler is installed, lifecycle callbacks are
        // registered, and only then does the channel get onAppCreate.
        Log.w(logTag, "onAppCreate ctx: " + ctx);
        // 初始化SDK工具类
        SDKUtils.init(ctx.getApplicationContext());
        TaskDispatcher.getInstance().execute(() -> {
            // 数据埋点
            BigDataEventManager.getInstance().init();
            BehaviourTracker.getInstance().init();
        });
        CrashHandler.getInstance().install(ctx);
        // Registration is skipped when the application context is not an Application. In that case
        // onActivityCreated and onActivitySaveInstanceState are not called for this manager.
        if (ctx.getApplicationContext() instanceof Application) {
            // 注册侦听器，监听Activity整个生命周期
            ((Application) ctx.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        }
        //执行渠道的Application方法
        getChannel().onAppCreate(ctx.getApplicationContext());
        SDKUtils.clearImageCaches(ctx);
    }

    /**
     * 包装Activity的上下文
     *
     * @param context 原始上下文
     * @return 包装后的上下文
     */
    public Context wrapBaseContext(Context context) {
        // Always passes true, so SDKUtils.attachBaseContext runs for this context.
        return this.wrapBaseContextFromApp(context, true);
    }

    /**
     * 包装Activity的上下文
     *
     * @param context         原始上下文
     * @param fromApplication 是否来自Application
     * @return 包装后的上下文
     */
    public Context wrapBaseContextFromApp(Context context, boolean fromApplication) {
        Log.w(logTag, "onAttachBaseContext ctx: " + context + ", fromApplication: " + fromApplication);
        // The language is changed only when the channel supports multiple languages and also asks
        // for the change at creation. Otherwise the same context is returned unchanged.
        if (fromApplication) {
            SDKUtils.attachBaseContext(context);
        }
        if (getChannel().supportMultiLanguage(context) && getChannel().changeLanguageOnAppCreate(context)) {
            return LanguageUtils.changeLanguage(context, SDKUtils.getLanguage(context), false);
        }
        return context;
    }

    /**
     * 显示弹窗后初始化渠道
     */
    private void startVersionCheck(final Activity activity, final InnerInitData initData,
                                   final InitCallback callback) {
        // Popups of type 1 run first. initCoreChannel follows when they finish, and their success
        // flag is ignored.
        PopupManager.getInstance().showPopups(activity, 1,
                success -> initCoreChannel(activity, initData, callback)
        );
    }

    /**
     * Last step of the init chain. SdkLogic's success goes to notifyInitSuccess. Its failure goes
     * to handleInitFailed, whose retry restarts at requestInitData.
     */
    private void initCoreChannel(Activity activity, InnerInitData initData,
                                 InitCallback callback) {
        SdkLogic.getInstance().init(activity, initData, new InitCallback() {
            @Override
            public void onInitSuccess(InitData data) {
                notifyInitSuccess(callback, data);
            }

            @Override
            public void onInitFailed(ErrorInfo info) {
                handleInitFailed(activity, callback, info);
            }
        });
    }

    /**
     * 在Activity的onCreate方法中调用
     *
     * @param activity Context
     */
    public void onCreate(Activity activity) {
        Log.d(logTag, "onCreate activity: " + activity);
        // Makes this activity the anchor for loading dialogs in dismissLoadingIf.
        this.currentActivity = activity;
        getChannel().onCreate(activity);
    }

    /**
     * 在Activity.onStart方法中调用
     *
     * @param activity 当前活动对象
     */
    public void onStart(Activity activity) {
        getChannel().onStart(activity);
    }

    /**
     * 在Activity.onRestart方法中调用
     *
     * @param activity 当前活动对象
     */
    public void onRestart(Activity activity) {
        getChannel().onRestart(activity);
    }

    /**
     * 在Activity.onResume方法中调用
     *
     * @param activity 当前活动对象
     */
    public void onResume(Activity activity) {
        // Only the main activity replaces the anchor here, so resuming any other activity keeps
        // the current one.
        if (SDKUtils.isCurrentMainActivity(activity)) {
            this.currentActivity = activity;
        }
        getChannel().onResume(activity);
        BigDataEventManager.getInstance().onResume();
        // Started on every resume and stopped in onStop, so reporting runs only while an activity
        // is in the foreground.
        AgeVerifyManager.getInstance().startReport();
    }

    /**
     * 在Activity.onPause方法中调用
     *
     * @param activity 当前活动对象
     */
    public void onPause(Activity activity) {
        getChannel().onPause(activity);
    }

    /**
     * 在Activity.onStop方法中调用
     *
     * @param activity 当前活动对象
     */
    public void onStop(Activity activity) {
        getChannel().onStop(activity);
        // Counterpart of startReport in onResume.
        AgeVerifyManager.getInstance().stopReport();
    }

    /**
     * 在Activity.onDestroy方法中调用
     *
     * @param activity 当前活动对象
     */
    public void onDestroy(Activity activity) {
        getChannel().onDestroy(activity);
    }

    /**
     * 在Activity.onNewIntent方法中调用
     *
     * @param activity 当前活动对象
     * @param intent   意图
     */
    public void onNewIntent(Activity activity, Intent intent) {
        getChannel().onNewIntent(activity, intent);
    }

    /**
     * 在Activity.onBackPressed方法中调用
     *
     * @param activity 当前活动对象
     */
    public void onBackPressed(Activity activity) {
        getChannel().onBackPressed(activity);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
                                     Intent data) {
        return getChannel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                            int[] grantResults) {
        getChannel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 构建应用数据
     *
     * @param ctx 当前上下文
     * @return 应用数据
     */
    public AppInfo buildAppInfo(Context ctx) {
        // Collects device, network, SDK, app, OS, language and country values. Resolution is
        // always an empty string, and the app version code is cast to int.
        AppInfo appInfo = new AppInfo();
        appInfo.setDeviceId(DeviceInfo.getInstance().getImei());
        appInfo.setDeviceModel(DeviceInfo.getInstance().getDeviceModel());
        appInfo.setNetworkType(NetworkUtils.getNetworkType(ctx));
        appInfo.setMacAddress(DeviceInfo.getInstance().getMacAddress());
        appInfo.setResolution("");
        // The SDK version code and name come from SdkBuildConfig.
        appInfo.setSdkVersionCode(SdkBuildConfig.VERSION_CODE);
        appInfo.setSdkVersionName(SdkBuildConfig.VERSION_NAME);
        appInfo.setAppVersionName(DeviceInfo.getInstance().getAppVersionName());
        appInfo.setAppVersionCode((int) DeviceInfo.getInstance().getAppVersionCode());
        appInfo.setSysVersionName(DeviceInfo.getInstance().getOsVersion());
        appInfo.setSysVersionCode(DeviceInfo.getInstance().getApiLevel());
        appInfo.setLanguage(SDKUtils.getLanguage(ctx));
        appInfo.setCountryCode(getCountry(ctx));
        return appInfo;
    }

    /**
     * 展示初始化前的隐私协议介绍
     */
    void showInitPrivacyThenInit(Activity activity, InnerInitData initData,
                                         InitCallback callback) {
        // The channel shows the privacy info from the init data. Its callback leads to startInit
        // whatever value it passes.
        getChannel().showInitPrivacy(activity, initData.getPrivacyInfo(),
                success -> startInit(activity, initData, callback));
    }

    /**
     * 初始化SDK
     *
     * @param activity       上下文
     * @param config         配置信息
     * @param apiVer         当前接入的API版本号
     * @param initCompletion 初始化完成事件
     */
    public void init(final Activity activity, InitConfig config, int apiVer,
                     InitCallback initCompletion) {
        // Entry point for init. In order, it applies the SDKUtils context fallback, takes the init
        // guard, arms the 10-second release, clears initSuccess, and dispatches initWithConfig
        // through TaskDispatcher.
        Log.d(logTag, "ApiVer: " + apiVer);
        // Fallback for when onAppCreate was never called. SDKUtils is initialised here from the
        // activity's application context.
        if (SDKUtils.getContext() == null && activity != null) {
            SDKUtils.init(activity.getApplicationContext());
        }
        // Set even when the call is rejected below as a repeat.
        this.currentActivity = activity;
        // 防重复点击
        synchronized (initLock) {
            // A second init while one runs is dropped after a failure report and a log. Its
            // initCompletion is never called.
            if (initInProgress) {
                BehaviourTracker.getInstance().reportFailure("Init exception", "Initializing, please do not repeat");
                Logger.error(logTag, "init: 正在初始化,请勿重复");
                return;
            }
            initInProgress = true;
        }
        // 10秒后自动释放锁
        ThreadPoolHelper.runAfterDelay(() -> {
            // Runs 10000 ms after the guard is taken. If init is still marked running then, the
            // guard is cleared anyway, and a new init call is accepted while the first chain
            // continues.
            if (initInProgress) {
                initInProgress = false;
            }
        }, 10000L, true);
        // 重置初始化状态
        initSuccess = false;
        // 提交线程池
        TaskDispatcher.getInstance().execute(() -> initWithConfig(activity, config, apiVer, initCompletion));
    }

    /**
     * 请求初始化参数
     *
     * @param activity       上下文
     * @param initCompletion 初始化完成回调
     */
    void requestInitData(final Activity activity, InitCallback initCompletion) {
        // Loads init data from the server and is also the retry target of handleInitFailed. On
        // success it refreshes domain config, collects popups from the data, and moves to the
        // privacy step. On error it goes through handleInitFailed, which can call this method
        // again.
        boolean showLoading = SDKConfigs.load(activity).isShowInitLoading();
        if (showLoading) {
            LoadingDialogManager.getInstance().showLoading(activity);
        }
        ApiRequests.init(activity, new ApiCallback<InnerInitData>() {
            @Override
            public void onSuccess(InnerInitData initData) {
                // Closed on both outcomes without checking isShowInitLoading, unlike the pay
                // paths, which check their flag first.
                LoadingDialogManager.getInstance().dismissLoading();
                DomainConfigManager.getInstance().fetchConfig(false);
                PopupManager.getInstance().collectPopups(initData);
                showInitPrivacyThenInit(activity, initData, initCompletion);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LoadingDialogManager.getInstance().dismissLoading();
                // 处理失败了的场景
                handleInitFailed(activity, initCompletion, errorInfo);
            }
        });
    }

    /**
     * Runs the update check and continues to initAfterCheck when its callback fires, ignoring the
     * value passed.
     */
    private void startInit(Activity activity, InnerInitData initData, InitCallback callback) {
        UpdateChecker.getInstance().checkUpdate(activity, v -> {
            initAfterCheck(activity, initData, callback);
        });
    }

    private void initAfterCheck(Activity activity, InnerInitData initData, InitCallback callback) {
        // The notice uses the global context from SDKUtils rather than the activity, then
        // continues to the popup step.
        NoticeManager.getInstance().showNotice(SDKUtils.getContext(), v -> {
            startVersionCheck(activity, initData, callback);
        });
    }

    void notifyInitSuccess(final InitCallback initCompletion, final InitData initData) {
        // The guard and flag are updated before the callback is posted, so isInitialized is
        // already true when the game's onInitSuccess runs, provided a config is stored. A null
        // callback still leaves the SDK initialised.
        initInProgress = false;
        initSuccess = true;
        if (initCompletion == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initCompletion.onInitSuccess(initData);
            }
        });
    }

    void handleInitFailed(Activity activity, final InitCallback initCompletion,
                                  ErrorInfo errorInfo) {
        // Retry here restarts at requestInitData and skips setupGlobalData and the server-data
        // step. ServerDataCallback instead passes InitRetryCallback, which reruns initWithConfig
        // from the start.
        handleInitFailure(activity, initCompletion, errorInfo, (c) -> {
            requestInitData(activity, initCompletion);
        });
    }

    /**
     * 用于处理异常Failed的情况
     *
     * @param activity       上下文
     * @param initCompletion 初始化完成回调
     * @param errorInfo      错误信息
     * @param retryCallback  重试结果回调
     */
    void handleInitFailure(Activity activity, final InitCallback initCompletion,
                           ErrorInfo errorInfo, SimpleCallback<Void> retryCallback) {
        // The guard is cleared first, so a retry or a new init call is accepted. When the fail
        // dialog is enabled, the game's onInitFailed is never called from here; only the dialog's
        // Exit and Retry buttons act.
        this.initInProgress = false;
        boolean exitDialogEnabled = SDKConfigs.load(null).isShowInitFailDialog();
        if (exitDialogEnabled) {
            showExitOrRetryDialog(activity, initCompletion, errorInfo, retryCallback);
            return;
        }
        if (initCompletion == null) {
            return;
        }
        SDKUtils.runOnMainThread(() -> initCompletion.onInitFailed(errorInfo));
    }

    /**
     * 切换区服 (可回调)
     *
     * @param targetZone 区服信息
     * @param callback   回调
     */
    @Deprecated
    public void switchZone(Activity activity, String targetZone, SuperCallback<Void> callback) {
        // The not-initialised text is reported before login is checked. A logged-out user gets the
        // parameter-error text.
        if (!isInitialized()) {
            if (callback != null) {
                callback.onFail(ResourceUtils.getString(activity, "super_error_not_init"));
            }
            return;
        }
        if (!DataManager.getInstance().isLoggedIn(activity)) {
            if (callback != null) {
                callback.onFail(ResourceUtils.getString(activity, "super_error_param_wrong"));
            }
            return;
        }
        getChannel().switchZone(activity, targetZone, callback);
    }

    /**
     * 登录
     *
     * @param activity 当前上下文
     * @param callback 回调
     */
    public void login(final Activity activity, int apiVer, final LoginCallback callback) {
        // The activity is saved as the main activity name and as the loading anchor before any
        // check runs.
        SDKUtils.saveMainActivityName(activity);
        this.currentActivity = activity;

        // Not initialised: a dialog is shown, and the failure reaches the callback only after the
        // user confirms it. loggingIn has not been set yet on this path.
        if (!isInitialized()) {
            BehaviourTracker.getInstance().reportFailure("Login Failed", "SDK not init success");
            final ErrorInfo errorInfo = new ErrorInfo(-1, ResourceUtils.getString(activity, "super_error_not_init"), "c454138");
            SDKDialog.showError(activity, errorInfo,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handleLoginFailed(activity, callback, errorInfo, false, apiVer);
                        }
                    });
            return;
        }

        // The version from the game must equal the one stored by setupGlobalData. For example,
        // init with 3 and login with 2 produces "Wrong API Version: current: 2, required: 3".
        if (apiVer != DataManager.getInstance().getGlobalData().getApiVersion()) {
            BehaviourTracker.getInstance().reportFailure("SuperLogin Failed", "Wrong API Version: current: " + apiVer + ", required: " + getApiVersion());
            final ErrorInfo errorInfo = new ErrorInfo(-1, "Wrong API Version: current: " + apiVer + ", required: " + getApiVersion(), "c468151");
            SDKDialog.showError(activity, errorInfo,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handleLoginFailed(activity, callback, errorInfo, false, apiVer);
                        }
                    });
            return;
        }
        // 正在登录中
        if (loggingIn.get()) {
            // A repeated login while loggingIn is set is dropped without calling the callback.
            Log.w(logTag, "login in progress, please do not repeat");
            BehaviourTracker.getInstance().reportFailure("SuperLogin Failed", "[cp] Login in progress, please do not repeat");
            return;
        }
        // Stays true until one of the login result methods clears it.
        loggingIn.set(true);
        BehaviourTracker.getInstance().trackLoginStart();
        // Maps the channel's outcome. Login success goes to doSuperLogin as a normal login. Switch
        // success goes to doSuperLogin with switchZone true. A plain switch logs out. Failure goes
        // through handleLoginFailed without retry. Cancel is reported as cancel.
        ChannelLoginListener channelLoginListener = new ChannelLoginListener() {
            @Override
            public void onSuccess(ChannelUserInfo chInfo) {
                // Game info is reset on every outcome that changes the account.
                BehaviourTracker.getInstance().updateGameInfo((GameInfo) null);
                BehaviourTracker.getInstance().trackChannelLogin(chInfo.getOpenId(), chInfo.getUsername());
                doSuperLogin(activity, chInfo, false, callback);
            }

            @Override
            public void onSwitchAccount() {
                // 切换账号
                BehaviourTracker.getInstance().updateGameInfo((GameInfo) null);
                // 切换账号清除数据并通知登出
                handleLogout(callback);
            }

            @Override
            public void onSwitchAccountSuccess(ChannelUserInfo channelUserInfo) {
                BehaviourTracker.getInstance().updateGameInfo((GameInfo) null);
                doSuperLogin(activity, channelUserInfo, true, callback);
            }

            @Override
            public void onFailed(String msg) {
                BehaviourTracker.getInstance().trackLoginResult(-1, msg);
                ErrorInfo errorInfo = new ErrorInfo(-1, msg);
                // canRetry is false, so dialog config is skipped and the failure goes straight to
                // notifyLoginFailed.
                handleLoginFailed(activity, callback, errorInfo, false, apiVer);
            }

            @Override
            public void onCancel() {
                BehaviourTracker.getInstance().trackLoginResult(-2, "login canceled");
                notifyLoginCancel(callback);
            }
        };
        getChannel().doLogin(activity, channelLoginListener);
    }

    // 初始化失败后，弹出一个弹窗，提示用户退出或重试初始化
    private void showExitOrRetryDialog(Activity activity, final InitCallback initCompletion,
                                       ErrorInfo errorInfo, SimpleCallback<Void> retryCallback) {
        // Exit calls AppUtils.exitToHome. Retry runs the given callback, which decides where init
        // restarts. The game's init callback is not called from either button.
        String btnTextExit = ResourceUtils.getString(activity, "super_exit");
        String btnTextRetry = ResourceUtils.getString(activity, "super_retry");
        DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The callback gets null as its Void argument. Without a callback, Retry only
                // closes the dialog.
                if (retryCallback != null) {
                    retryCallback.callback(null);
                }
            }
        };
        ButtonInfo leftInfo = new ButtonInfo(btnTextExit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.exitToHome(activity);
            }
        });
        ButtonInfo rightInfo = new ButtonInfo(btnTextRetry, retryListener);
        errorInfo.setTraceId("c202932");
        SDKDialog.show(activity, null,
                SDKDialog.formatMessage(errorInfo), leftInfo, rightInfo, null, null);
    }

    /**
     * 账号登录超级SDK
     *
     * @param channelInfo 渠道登录返回的用户信息
     * @param switchZone  是否为切换账号后的登录
     * @param callback    回调
     */
    void doSuperLogin(final Activity activity, final ChannelUserInfo channelInfo,
                              final boolean switchZone, final LoginCallback callback) {
        // 防重复点击
        synchronized (loginLock) {
            // A second server login while one is in flight is dropped without calling the
            // callback.
            if (loginInProgress) {
                BehaviourTracker.getInstance().reportFailure("SuperLogin Failed", "Login in progress, please do not repeat");
                Logger.error(logTag, "doSuperLogin: 正在登录超级SDK,请勿重复");
                return;
            }
            loginInProgress = true;
        }
        // 3秒后自动释放锁
        ThreadPoolHelper.runAfterDelay(new Runnable() {
            @Override
            public void run() {
                // Runs 3000 ms after the guard is taken. If the login is still pending, the guard
                // is cleared, and for a switch the loading dialog is closed, because
                // dismissLoadingIf now sees the guard false.
                if (loginInProgress) {
                    loginInProgress = false;
                    dismissLoadingIf(switchZone);
                }
            }
        }, 3000L, true);
        // 更新加载框
        dismissLoadingIf(switchZone);
        // 开始登陆
        AccountHelper.login(activity, channelInfo, new ApiCallback<InnerUserData>() {
            @Override
            public void onSuccess(InnerUserData result) {
                UserData userData = buildUserData(result, channelInfo);
                // Cleared before dismissLoadingIf, so for a switch the call closes the loading
                // dialog instead of showing it.
                loginInProgress = false;
                dismissLoadingIf(switchZone);
                // New users report the server timestamp. Returning users report 0.
                if (channelInfo.isNewUser()) {
                    BigDataEventManager.getInstance().onLogin(result.getOpenId(), true, result.getTimestamp());
                } else {
                    BigDataEventManager.getInstance().onLogin(result.getOpenId(), false, 0L);
                }
                // 根据年龄验证状态决定后续流程
                switch (result.getAgeStatus()) {
                    // For statuses "2" and "3", an age-verify screen is shown with a null
                    // completion. This code never calls finishLogin for them, so no login result
                    // is posted from here and loggingIn stays set.
                    case "2": {
                        SDKAgeVerifyParentDialog.showAgeVerifyParent(activity, channelInfo, null);
                        break;
                    }
                    case "3": {
                        AgeVerifyManager.getInstance().showVerify(activity, channelInfo, 2, null);
                        break;
                    }
                    // Status "4" finishes login only after the first age-verify dialog calls back.
                    // Any other status finishes at once.
                    case "4": {
                        SDKAgeVerifyFirstDialog.showAgeVerifyFirst(activity, channelInfo,
                                // 校验结束回调
                                new SimpleCallback<Void>() {
                                    @Override
                                    public void callback(Void aVoid) {
                                        finishLogin(userData);
                                    }
                                }
                        );
                        break;
                    }
                    default: {
                        finishLogin(userData);
                        break;
                    }
                }
            }

            // A switch reports through handleSwitchSuccess directly. A normal login first shows
            // popups of type 2 and reports success after them, whatever their success flag.
            private void finishLogin(final UserData userData) {
                if (switchZone) {
                    handleSwitchSuccess(callback, userData);
                } else {
                    // 显示登陆弹窗
                    PopupManager.getInstance().showPopups(activity, 2,
                            success -> notifyLoginSuccess(callback, userData));
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // A failed switch login clears local user data and reports logout. A failed normal
                // login opens the error dialog with retry allowed and the contact button as
                // errorInfo decides.
                loginInProgress = false;
                dismissLoadingIf(switchZone);
                if (switchZone) {
                    handleLogout(callback);
                } else {
                    showLoginErrorDialog(activity, callback, errorInfo, true,
                            errorInfo.shouldShowCustomService(),
                            DataManager.getInstance().getGlobalData().getApiVersion());
                }
            }
        });
    }

    /**
     * Despite the name, this shows the loading dialog while loginInProgress is true and closes it
     * otherwise. It does nothing unless condition is true and an anchor activity exists. Every
     * caller passes switchZone, so normal logins never touch the dialog here.
     */
    void dismissLoadingIf(boolean condition) {
        if (condition && currentActivity != null) {
            // 登录中显示加载框，否则关闭
            if (loginInProgress) {
                LoadingDialogManager.getInstance().showLoading(this.currentActivity);
            } else {
                LoadingDialogManager.getInstance().dismissLoading();
            }
        }
    }

    /**
     * Token, ids, timestamp, sign, area and country fields come from the server response. Age,
     * first-open and bind flags come from the channel user. The channel username becomes the
     * UserInfo channel uid.
     */
    UserData buildUserData(InnerUserData result, ChannelUserInfo channelInfo) {
        UserData userData = new UserData();
        userData.setOpenId(result.getOpenId());
        userData.setToken(result.getToken());
        userData.setTimestamp(result.getTimestamp());
        userData.setSign(result.getSign());
        userData.setAreaId(result.getAreaId());
        userData.setUsername(result.getUsername());
        userData.setLoginCountryCode(result.getLoginCountryCode());
        userData.setRegCountryCode(result.getRegCountryCode());
        // 补充渠道传递的信息
        userData.setAge(channelInfo.getAge());
        userData.setFirstOpen(channelInfo.isFirstOpen());
        userData.setBoundGoogle(channelInfo.isBoundGoogle());
        userData.setBoundFacebook(channelInfo.isBoundFacebook());
        userData.setBoundTwitter(channelInfo.isBoundTwitter());
        userData.setBoundLine(channelInfo.isBoundLine());
        userData.setBoundApple(channelInfo.isBoundApple());
        userData.setBoundNaver(channelInfo.isBoundNaver());
        userData.setBoundOneStore(channelInfo.isBoundOneStore());
        userData.setBoundPlatAccount(channelInfo.isBoundPlatAccount());
        // 设置用户信息
        UserInfo userInfo = new UserInfo();
        userInfo.setChannelUid(channelInfo.getUsername());
        userData.setUserInfo(userInfo);
        return userData;
    }

    /**
     * Always passes contactable as false. Every caller in this class also passes canRetry false,
     * so the dialog is skipped and notifyLoginFailed runs at once.
     */
    void handleLoginFailed(final Activity activity, final LoginCallback callback,
                                   final ErrorInfo errorInfo, final boolean canRetry, final int apiVersion) {
        showLoginErrorDialog(activity, callback, errorInfo, canRetry,
                false, apiVersion);
    }

    /**
     * 弹出登录错误对话框
     *
     * @param activity    当前上下文
     * @param callback    失败回调
     * @param errorInfo   错误信息
     * @param canRetry    是否支持重试
     * @param contactable 是否支持联系客服
     */
    void showLoginErrorDialog(final Activity activity, final LoginCallback callback,
                                      final ErrorInfo errorInfo, boolean canRetry,
                                      boolean contactable, final int apiVer) {
        // Without retry permission the failure is reported immediately, whatever the dialog config
        // says.
        if (!canRetry) {
            notifyLoginFailed(callback, errorInfo);
            return;
        }
        // With the failure dialog turned off by config, the failure is reported directly.
        final boolean showErrorDialog = SDKConfigs.load(activity).isShowLoginFailDialog();
        if (!showErrorDialog) {
            notifyLoginFailed(callback, errorInfo);
            return;
        }
        // With retry enabled, the right button retries login and a cancel button reports the
        // failure. Otherwise the right button is a plain confirm that reports the failure and
        // there is no cancel button.
        final boolean shouldRetry = SDKConfigs.load(activity).isShowLoginRetryDialog();
        ButtonInfo rightInfo;
        if (shouldRetry) {

            rightInfo = new ButtonInfo(ResourceUtils.getString
                    (activity, "super_retry"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 登录失败后，重新登录
                            loggingIn.set(false);
                            // loggingIn was cleared just before this call, so the new login passes
                            // its repeat check. The retry runs the full login again, including the
                            // init and version checks.
                            login(activity, apiVer, callback);
                        }
                    });
        } else {
            rightInfo = new ButtonInfo(ResourceUtils.getString
                    (activity, "super_sure"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            notifyLoginFailed(callback, errorInfo);
                        }
                    });
        }
        // 只有要重试时，才显示取消按钮
        ButtonInfo cancelInfo = null;
        if (shouldRetry) {
            cancelInfo = new ButtonInfo(ResourceUtils.getString(SDKUtils.getContext(), "super_cancel")
                    , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    notifyLoginFailed(callback, errorInfo);
                }
            });
        }
        // 联系我们
        ButtonInfo contactUsButton = null;
        if (contactable) {
            contactUsButton = new ButtonInfo(
                    ResourceUtils.getString(SDKUtils.getContext(), "super_contact_us"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens customer service with no game info. This button does not
                            // report the failure, so the callback gets nothing and loggingIn stays
                            // set.
                            openCustomerService(activity, (GameInfo) null);
                        }
                    });
        }
        errorInfo.setTraceId("c213040");
        // cancelInfo fills the first slot and the final argument. Without retry both are null and
        // only the confirm and optional contact buttons remain.
        SDKDialog.show(activity, null,
                SDKDialog.formatMessage(errorInfo), cancelInfo, rightInfo, contactUsButton, cancelInfo);
    }

    /**
     * 处理登陆失败的结果
     *
     * @param callback  回调
     * @param errorInfo 错误信息
     */
    void notifyLoginFailed(final LoginCallback callback, final ErrorInfo errorInfo) {
        // Cleared even when there is no callback, so a later login is accepted.
        this.loggingIn.set(false);
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(() -> callback.onLoinFailed(errorInfo));
    }

    /**
     * 处理登录取消的结果
     *
     * @param callback 回调
     */
    void notifyLoginCancel(final LoginCallback callback) {
        this.loggingIn.set(false);
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onLoginCancel();
            }
        });
    }

    /**
     * 处理登录成功的结果
     *
     * @param callback 回调
     * @param userData 登陆信息
     */
    void notifyLoginSuccess(final LoginCallback callback, final UserData userData) {
        // The login-success event is recorded inside the posted task, so it is skipped when the
        // callback is null.
        this.loggingIn.set(false);
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BigDataEventManager.getInstance().onLoginSuccess();
                callback.onLoginSuccess(userData);
            }
        });
    }

    /**
     * 处理切换账号成功结果
     *
     * @param callback 回调
     * @param userData 登录信息
     */
    void handleSwitchSuccess(final LoginCallback callback, final UserData userData) {
        this.loggingIn.set(false);
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSwitchAccountSuccess(userData);
            }
        });
    }

    /**
     * 处理登出的结果
     *
     * @param callback 回调
     */
    void handleLogout(final LoginCallback callback) {
        // 清除本地用户数据
        DataManager.getInstance().clearUserData(SDKUtils.getContext());
        // User data was cleared above, before the guard is released and before the callback check.
        // A null callback still logs the user out locally.
        this.loggingIn.set(false);
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onLogout();
            }
        });
    }

    @Deprecated
    public void getServerInfo(Activity activity, SuperCallback<ServerInfo> callback) {
        // Same checks and failure texts as switchZone, in the same order.
        if (!isInitialized()) {
            if (callback != null) {
                callback.onFail(ResourceUtils.getString(activity, "super_error_not_init"));
            }
            return;
        }
        if (!DataManager.getInstance().isLoggedIn(activity)) {
            if (callback != null) {
                callback.onFail(ResourceUtils.getString(activity, "super_error_param_wrong"));
            }
            return;
        }
        getChannel().doGetServerInfo(activity, callback);
    }

    /**
     * 切换账号
     *
     * @param activity 当前上下文
     */
    public void switchAccount(final Activity activity) {
        // Silently ignored unless initialised and logged in.
        if (!isInitialized()) {
            return;
        }
        boolean login = DataManager.getInstance().isLoggedIn(activity);
        if (!login) {
            return;
        }
        getChannel().doSwitchAccount(activity);
    }

    /**
     * 获得用户绑定信息
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public void getUserBindInfo(final Activity activity, SuperCallback<UserBindInfo> callback) {
        // Checks login only, not init, before asking the channel.
        boolean login = DataManager.getInstance().isLoggedIn(activity);
        if (!login) {
            if (callback != null) {
                callback.onFail(ResourceUtils.getString(activity, "super_error_param_wrong"));
            }
            return;
        }
        getChannel().getCurrentUserBindInfo(activity, callback);
    }

    /**
     * 获取地区代码
     *
     * @return 返回地区代码
     */
    public String getCountry(Context ctx) {
        return LanguageUtils.getLocalCountry();
    }

    /**
     * 进入用户中心
     *
     * @param activity 上下文
     * @param gameInfo 游戏数据
     */
    public void enterUserCenter(Activity activity, GameInfo gameInfo) {
        if (!isInitialized()) {
            return;
        }
        getChannel().doEnterUserCenter(activity, gameInfo);
    }

    /**
     * 跳转评价
     *
     * @param activity 上下文
     * @param inApp    传给渠道的开关
     * @param listener 回调
     */
    public void gotoReview(Activity activity, boolean inApp, ReviewListener listener) {
        // Before init, the listener hears onClickNextTime and the channel is not asked.
        if (!isInitialized()) {
            if (listener != null) {
                listener.onClickNextTime();
            }
            return;
        }
        getChannel().gotoReview(activity, inApp, listener);
    }

    /**
     * 游戏通知 AppsFlyer
     *
     * @param eventName 事件名称
     * @param eventData 事件内容
     */
    public void logAppsFlyerEvent(String eventName, Bundle eventData) {
        getChannel().logAFEvent(eventName, eventData);
    }

    /**
     * 打点接口，游戏通知服务器
     *
     * @param eventName 事件码
     * @param eventData 事件内容
     */
    public void logEventWithParams(Context ctx, String eventName, Map<String, Object> eventData) {
        BigDataEventManager.getInstance().logEventWithMap(eventName, eventData);
    }

    /**
     * 游戏通知服务器
     *
     * @param eventName 事件码
     * @param eventData 事件内容
     */
    public void logEventWithBundle(Context ctx, String eventName, Bundle eventData) {
        BigDataEventManager.getInstance().logEventWithBundle(eventName, eventData);
    }

    /**
     * 游戏通知 FB
     *
     * @param eventName 事件码
     * @param eventData 事件内容
     */
    public void trackFacebookEvent(String eventName, Bundle eventData) {
        getChannel().logFacebookEvent(eventName, eventData);
    }

    /**
     * 游戏通知 Firebase
     *
     * @param eventName 事件码
     * @param eventData 事件内容
     */
    public void trackFirebaseEvent(String eventName, Bundle eventData) {
        getChannel().logFirebaseEvent(eventName, eventData);
    }

    /**
     * 游戏通知 Tiktok
     *
     * @param event 事件码
     * @param map   事件内容
     */
    public void trackTikTokEvent(String event, Bundle map) {
        getChannel().logTikTokEvent(event, map);
    }

    /**
     * 渠道事件上报
     *
     * @param eventName 事件码
     * @param eventData 事件内容
     */
    public void logEvent(String eventName, Bundle eventData) {
        getChannel().logEvent(eventName, eventData);
    }

    /**
     * 上传日志信息
     *
     * @param msg 信息
     */
    public void logMessage(String msg) {
        getChannel().logMessage(msg);
    }

    /**
     * 上传日志参数
     *
     * @param params 参数
     */
    public void logParams(Map<String, Object> params) {
        getChannel().logParams(params);
    }

    /**
     * 上传异常信息
     *
     * @param e 异常
     */
    public void logException(Exception e) {
        getChannel().logException(e);
    }

    /**
     * 上传SDK角色信息
     *
     * @param gameInfo <p>gameInfo数据格式:</p>
     */
    public void collectInfo(Activity activity, CollectInfo gameInfo) {
        // Checks init, login and non-null data, in that order. The info is then sent by
        // AccountHelper, recorded by the trackers, and passed to the channel.
        if (!isInitialized()) {
            return;
        }
        boolean login = DataManager.getInstance().isLoggedIn(activity);
        if (!login) {
            return;
        }
        if (gameInfo == null) {
            return;
        }
        AccountHelper.collect(activity, gameInfo, null);
        trackCollectInfo(gameInfo);
        getChannel().doCollectInfo(activity, gameInfo);
    }

    private void trackCollectInfo(CollectInfo collectInfo) {
        // 记录埋点
        BigDataEventManager.getInstance().onCollectInfo(collectInfo);
        BehaviourTracker.getInstance().updateGameInfo(collectInfo.getGameInfo());
        // Event type 1 also records role creation. Types 0 and 2, and any other value, get only
        // the common updates above.
        if (collectInfo.getEventType() == 1) {
            BehaviourTracker.getInstance().trackCreateRole(collectInfo.getGameInfo());
        } else if (collectInfo.getEventType() == 0) {
            // 无额外上报
        } else if (collectInfo.getEventType() == 2) {
            // 无额外上报
        }
    }

    /**
     * 检查未处理的订单（原样传给渠道）
     *
     * @param activity 上下文
     */
    public void checkUnhandledOrders(Activity activity, boolean showLoading,
                                      SimpleCallback<ResultInfo<Void>> callback) {
        getChannel().checkUnhandledOrders(activity, showLoading, callback);
    }

    /**
     * 进入社区中心
     *
     * @param activity 上下文
     * @param params   参数
     */
    public void openCommunity(Activity activity, CommunityInfo params) {
        if (!isInitialized()) {
            return;
        }
        getChannel().openCommunity(activity, params);
    }

    /**
     * 进入官方公众号
     *
     * @param activity 上下文
     * @param gameInfo 游戏数据
     */
    public void openOfficialAccount(Activity activity, GameInfo gameInfo) {
        getChannel().openOfficial(activity, gameInfo);
    }

    /**
     * 打开客服界面
     *
     * @param activity 上下文
     * @param gameInfo 游戏数据
     */
    public void openCustomerService(Activity activity, GameInfo gameInfo) {
        // Ignored before init. The login error dialog's contact button also uses this method.
        if (!isInitialized()) {
            return;
        }
        getChannel().doGetCustomService(activity, gameInfo);
    }

    /**
     * 获取渠道id
     *
     * @param context Context
     * @return id
     */
    public String getChannelIdString(Context context) {
        return String.valueOf(getChannel().getChannelId(context));
    }

    /**
     * 退出游戏
     *
     * @param activity     上下文
     * @param exitCallback 退出回调
     */
    public void exitGame(Activity activity, final ExitCallback exitCallback) {
        // The channel either exits or asks the game to show its own exit dialog. Each choice is
        // posted to the matching ExitCallback method, and a null callback is skipped.
        getChannel().doExit(activity, new ChannelExitListener() {
            @Override
            public void onExitGame() {
                notifyExit(exitCallback);
            }

            @Override
            public void onShowGameExitDialog() {
                notifyShowExitDialog(exitCallback);
            }
        });
    }

    void notifyExit(final ExitCallback exitCallback) {
        if (exitCallback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                exitCallback.onExitGame();
            }
        });
    }

    void notifyShowExitDialog(final ExitCallback exitCallback) {
        if (exitCallback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                exitCallback.onShowExitDialog();
            }
        });
    }

    /**
     * 分享
     *
     * @param activity      上下文
     * @param shareConfig   分享配置
     * @param shareListener 分享回调
     */
    public void share(Activity activity, ShareConfig shareConfig, ShareListener shareListener) {
        // Fails through notifyShareFail with localized text when not initialised or not logged in.
        if (!isInitialized()) {
            notifyShareFail(shareListener, ResourceUtils.getString(activity, "super_error_not_init"));
            return;
        }
        if (!DataManager.getInstance().isLoggedIn(activity)) {
            notifyShareFail(shareListener, ResourceUtils.getString(activity, "super_error_param_wrong"));
            return;
        }
        // One listener relays channel outcomes to the game's listener for both share paths below.
        ChannelShareListener channelShareListener = new ChannelShareListener() {
            @Override
            public void onCancel() {
                notifyShareCancel(shareListener);
            }

            @Override
            public void onFail(String msg) {
                notifyShareFail(shareListener, msg);
            }

            @Override
            public void onSuccess() {
                notifyShareSuccess(shareListener);
            }
        };
        // Server-assisted path. The server result becomes a new ShareConfig, which takes the
        // caller's bitmap. A null config from ShareConfig.create is reported as a parameter error,
        // and an empty error message is reported as that text as well.
        if (getChannel().enableSuperShare()) {
            ShareHelper.share(activity, shareConfig, new ApiCallback<ShareResult>() {
                @Override
                public void onSuccess(ShareResult result) {
                    ShareConfig config = ShareConfig.create(result);
                    if (config == null) {
                        notifyShareFail(shareListener, ResourceUtils.getString(activity, "super_error_param_wrong"));
                        return;
                    }
                    config.setBitmap(shareConfig.getBitmap());
                    getChannel().doShare(activity, config, channelShareListener);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    notifyShareFail(shareListener,
                            TextUtils.isEmpty(errorInfo.getErrorMsg()) ? ResourceUtils.getString(activity, "super_error_param_wrong")
                                    : errorInfo.getErrorMsg());
                }
            });
            return;
        }
        // Direct path. A fresh config with the caller's type and platform receives the bitmap,
        // share image and share URL before going to the channel.
        ShareConfig channelShareConfig = ShareConfig.create(shareConfig.getType(), shareConfig.getPlatform());
        channelShareConfig.setBitmap(shareConfig.getBitmap());
        channelShareConfig.setShareImage(shareConfig.getShareImage());
        channelShareConfig.setShareUrl(shareConfig.getShareUrl());
        getChannel().doShare(activity, channelShareConfig, channelShareListener);
    }

    /**
     * 加载广告视频
     */
    public void loadAdVideo(Activity activity, String extras) {
        getChannel().loadAdVideo(activity, extras);
    }

    /**
     * 加载默认广告视频
     *
     * @param activity activity
     */
    public void loadDefaultAdVideo(Activity activity) {
        loadAdVideo(activity, null);
    }

    /**
     * 播放广告视频
     */
    public void playAdVideo(Activity activity, PlayAdVideoListener playAdVideoListener) {
        playAdVideoAt(activity, null, playAdVideoListener);
    }

    /**
     * 定点播
     *
     * @param extras extras
     */
    public void playAdVideoAt(Activity activity, String extras, PlayAdVideoListener playAdVideoListener) {
        getChannel().playAdVideo(activity, extras, playAdVideoListener);
    }

    void notifyShareSuccess(final ShareListener shareListener) {
        if (shareListener == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                shareListener.onSuccess();
            }
        });
    }

    void notifyShareCancel(final ShareListener shareListener) {
        if (shareListener == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                shareListener.onCancel();
            }
        });
    }

    void notifyShareFail(final ShareListener shareListener, final String msg) {
        if (shareListener == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                shareListener.onFail(msg);
            }
        });
    }

    public void requestPermission(final Context context,
                                   PermissionOps ops, final PermissionListener listener) {
        // Relays PermissionHelper's result for one permission. With a null listener the result is
        // dropped.
        PermissionHelper.getInstance().requestPermission(context, ops, new IPermissionRequestCallback() {
            @Override
            public void onFinished(String permissionName, boolean enabled) {
                if (listener != null) {
                    listener.onFinished(permissionName, enabled);
                }
            }
        });
    }

    public void requestPermissions(final Context context, List<PermissionOps> ops,
                                    final MultiplePermissionsListener listener) {
        PermissionHelper.getInstance().requestPermissions(context, ops, new IMultiplePermissionsRequestCallback() {
            @Override
            public void onFinished(List<PermissionResult> results) {
                if (listener != null) {
                    listener.onFinished(results);
                }
            }
        });
    }

    public boolean changeLanguage(Context context, int language) {
        // Returns false with no change when the channel lacks multi-language support. Otherwise
        // the choice is saved and the context language is changed, and the channel is told only
        // when the context is an Activity.
        if (!getChannel().supportMultiLanguage(context)) {
            return false;
        }
        SDKUtils.saveLanguage(context, language);
        LanguageUtils.changeLanguage(context, language, false);
        if (context instanceof Activity) {
            getChannel().changeLanguage((Activity) context, language);
        }
        return true;
    }

    /**
     * 手动进行账号关联接口
     *
     * @param bindConfig bindConfig
     */
    public void bindAccount(Activity activity, final BindConfig bindConfig) {
        getChannel().doBind(activity, bindConfig);
    }

    /**
     * 第三方平台登录（如：Google、Twitter、LINE等）
     */
    public void loginThirdPlatform(Activity activity, BindConfig bindConfig) {
        getChannel().loginThirdPlatform(activity, bindConfig);
    }

    /**
     * 绑定推特账号
     */
    public void bindTwitter(Activity activity, Callback<Void> callback) {
        // Both channel outcomes reach the caller through notifyBindFail and notifyBindSuccess,
        // which skip a null callback.
        getChannel().bindTwitter(activity, new Callback<Void>() {
            @Override
            public void onFail(ErrorInfo info) {
                notifyBindFail(callback, info);
            }

            @Override
            public void onSuccess(Void result) {
                notifyBindSuccess(callback, result);
            }
        });
    }

    /**
     * 选择图片
     *
     * @param activity activity
     * @param config   config
     * @param callback callback
     */
    public void selectImage(Activity activity, final SelectImageConfig config,
                             final Callback<ImageData> callback) {
        getChannel().selectImage(activity, config, callback);
    }

    /**
     * 注册绑定回调
     *
     * @param callback callback
     */
    public void registerBindCallback(final BindCallback callback) {
        getChannel().registerBindCallback(callback);
    }

    /**
     * 注册DeepLink回调
     *
     * @param callback callback
     */
    public void registerDeepLinkCallback(final DeepLinkCallback callback) {
        getChannel().registerDeepLinkCallback(callback);
    }

    /**
     * 提交客服工单
     *
     * @param config config
     */
    public void submitCustomerServiceOrder(CustomerServiceOrderConfig config,
                                            final Callback<Void> callback) {
        getChannel().submitCustomerServiceOrder(config, callback);
    }

    /**
     * 监听客服未读消息
     *
     * @param callback callback
     */
    public void registerCustomerServiceMsgCallback(final CustomerServiceMsgCallback callback) {
        getChannel().registerCustomerServiceMsgCallback(callback);
    }

    /**
     * 开始客服消息心跳
     *
     * @param customerServiceMsgConfig customerServiceMsgConfig
     */
    public void startCustomerServiceHeartbeat(CustomerServiceMsgConfig customerServiceMsgConfig) {
        getChannel().startCustomerServiceMsgHeartbeat(customerServiceMsgConfig);
    }

    /**
     * 上报举报信息
     *
     * @param config config
     */
    public void submitReportInfo(CustomerServiceReportConfig config, final Callback<Void> callback) {
        getChannel().submitReportInfo(config, callback);
    }

    /**
     * 翻译
     *
     * @param activity activity
     * @param config   config
     */
    public void translate(Activity activity, final TranslationConfig config, SimpleCallback<TranslationResult> callback) {
        getChannel().translate(activity, config, callback);
    }

    /**
     * 设置问卷调查回调
     *
     * @param callback 回调
     */
    public void setQuestionnaireCallback(SimpleCallback<String> callback) {
        getChannel().setQuestionnaireCallback(callback);
    }

    void notifyBindFail(final Callback<Void> callback, final ErrorInfo info) {
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFail(info);
            }
        });
    }

    void notifyBindSuccess(final Callback<Void> callback, final Void result) {
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    protected void showToast(String msg) {
        ToastUtils.showLongToast(SDKUtils.getContext(), msg);
    }

    public String getCurrentPackage() {
        return SDKUtils.getAdId(SDKUtils.getContext());
    }

    /**
     * 返回API版本号
     */
    public int getApiVersion() {
        return DataManager.getInstance().getGlobalData().getApiVersion();
    }

    public boolean hasSwitchAccount(Context context) {
        return getChannel().hasSwitchAccount(context);
    }

    public boolean hasUserCenter(Context context) {
        return getChannel().hasUserCenter(context);
    }

    public boolean isWpEnabled() {
        return getChannel().isEnableWP();
    }

    public boolean isEventLogEnabled() {
        return getChannel().isEnableEventLog();
    }

    /**
     * 展示首次进入游戏的协议
     *
     * @param activity 上下文
     * @param listener 回调
     */
    public void showFirstEnterGameAgreement(Activity activity, AgreementListener listener) {
        getChannel().showFirstEnterGameAgreement(activity, listener);
    }

    /**
     * 打开网页
     *
     * @param context 上下文，为空时使用全局上下文
     * @param url     地址
     * @param inApp   true：在SDK网页中打开，false：用外部浏览器打开
     */
    public void openUrl(Context context, String url, boolean inApp) {
        // A null context falls back to the global one, and an empty or null URL is ignored. inApp
        // opens CommonWebActivity; otherwise AppUtils.openBrowser handles the URL.
        if (context == null) {
            context = SDKUtils.getContext();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (inApp) {
            CommonWebActivity.start(context, null, url);
            return;
        }
        AppUtils.openBrowser(context, url);
    }

    // 空实现
    public void setEnabled(Context context, boolean enabled) {
    }

    public void loadRewardedAd(Activity activity, RewardVideoInfo rewardVideoInfo,
                                RewardVideoCallback rewardVideoCallback) {
        // Each channel ad event is mapped to its notify or post helper. A finished play builds
        // RewardVideoData from the unit id and scene tag that the channel reports.
        getChannel().loadRewardedAd(activity,
                rewardVideoInfo.getAdType(),
                rewardVideoInfo.getAdUnitId(),
                rewardVideoInfo.getAdSceneTag(),
                new ChannelAdListener() {
                    @Override
                    public void onAdLoadFailed(int erroCode, String errorMsg) {
                        notifyRewardLoadFailed(rewardVideoCallback, new ErrorInfo(erroCode, errorMsg));
                    }

                    @Override
                    public void onAdLoaded() {
                        notifyRewardLoaded(rewardVideoCallback);
                    }

                    @Override
                    public void onAdPlayFailed(int errCode, String errMsg) {
                        postRewardPlayFailed(rewardVideoCallback, new ErrorInfo(errCode, errMsg));
                    }

                    @Override
                    public void onAdPlayFinished(String adUnitId, String adSceneTag) {
                        RewardVideoData rewardVideoData = new RewardVideoData();
                        rewardVideoData.setAdUnitId(adUnitId);
                        rewardVideoData.setAdSceneTag(adSceneTag);
                        notifyRewardFinished(rewardVideoCallback, rewardVideoData);
                    }

                    @Override
                    public void onAdSkipped() {
                        postRewardSkipped(rewardVideoCallback);
                    }
                });
    }

    /**
     * Same listener mapping as loadRewardedAd, applied when the ad is shown.
     */
    public void showRewardedAd(Activity activity,
                                RewardVideoInfo rewardVideoInfo, RewardVideoCallback rewardVideoCallback) {
        getChannel().showRewardedAd(activity,
                rewardVideoInfo.getAdType(),
                rewardVideoInfo.getAdUnitId(),
                rewardVideoInfo.getAdSceneTag(),
                new ChannelAdListener() {
                    @Override
                    public void onAdLoadFailed(int erroCode, String errorMsg) {
                        notifyRewardLoadFailed(rewardVideoCallback, new ErrorInfo(erroCode, errorMsg));
                    }

                    @Override
                    public void onAdLoaded() {
                        notifyRewardLoaded(rewardVideoCallback);
                    }

                    @Override
                    public void onAdPlayFailed(int errCode, String errMsg) {
                        postRewardPlayFailed(rewardVideoCallback, new ErrorInfo(errCode, errMsg));
                    }

                    @Override
                    public void onAdPlayFinished(String adUnitId, String adSceneTag) {
                        RewardVideoData rewardVideoData = new RewardVideoData();
                        rewardVideoData.setAdUnitId(adUnitId);
                        rewardVideoData.setAdSceneTag(adSceneTag);
                        notifyRewardFinished(rewardVideoCallback, rewardVideoData);
                    }

                    @Override
                    public void onAdSkipped() {
                        postRewardSkipped(rewardVideoCallback);
                    }
                });
    }

    /**
     * Like the other notify and post helpers in this class, this returns quietly for a null
     * callback and otherwise hands the call to SDKUtils.runOnMainThread.
     */
    void notifyRewardLoaded(final RewardVideoCallback rewardVideoCallback) {
        if (rewardVideoCallback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rewardVideoCallback.onRewardedAdLoaded();
            }
        });
    }

    private void notifyRewardFinished(final RewardVideoCallback rewardVideoCallback,
                                      final RewardVideoData rewardVideoData) {
        if (rewardVideoCallback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rewardVideoCallback.onRewardedAdPlayFinished(rewardVideoData);
            }
        });
    }

    void notifyRewardLoadFailed(final RewardVideoCallback rewardVideoCallback,
                                        final ErrorInfo errorInfo) {
        if (rewardVideoCallback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rewardVideoCallback.onRewardedAdLoadFailed(errorInfo);
            }
        });
    }

    void postRewardPlayFailed(final RewardVideoCallback rewardVideoCallback,
                                      final ErrorInfo errorInfo) {
        if (rewardVideoCallback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rewardVideoCallback.onRewardedAdPlayFailed(errorInfo);
            }
        });
    }

    void postRewardSkipped(final RewardVideoCallback rewardVideoCallback) {
        if (rewardVideoCallback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rewardVideoCallback.onRewardedAdSkipped();
            }
        });
    }

    /**
     * 初始化SDK
     */
    void initWithConfig(Activity activity, InitConfig config, final int apiVersion,
                        InitCallback initCompletion) {
        // 检测参数合法性
        if (config == null || StringUtils.isAnyEmpty
                (new CharSequence[]{config.getAppId(), config.getSignKey(), config.getPacketId()})) {
            // App id, sign key and packet id are all required. A null config or any empty value
            // shows a parameter error, and its confirm goes to handleInitFailed, whose retry
            // starts at requestInitData. Until confirm or the 10-second release, the init guard
            // stays set.
            ErrorInfo errorInfo = new ErrorInfo(-100002, ResourceUtils.getString(activity, "super_error_param_wrong"), "c233149");
            BehaviourTracker.getInstance().reportFailure(String.valueOf(-100002), ResourceUtils.getString(activity, "super_error_param_wrong"));
            SDKDialog.showError(activity, errorInfo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handleInitFailed(activity, initCompletion, errorInfo);
                }
            });
            return;
        }
        // 初始化SDK配置
        setupGlobalData(activity, config.getAppId(), config.getSignKey(), config.getPacketId(),
                config.getEnv() == 0, apiVersion,
                new InitServerDataCallback(this, activity, initCompletion, config, apiVersion));
    }

    /**
     * 初始化SDK
     *
     * @param appId       对应第三方后台的Id
     * @param signKey     签名密钥
     * @param packetId    包ID
     * @param debugMode   是否为调试模式
     * @param apiCallback 初始化结束事件
     * @param apiVersion  当前接入的API版本号
     * @param activity    上下文
     */
    private void setupGlobalData(Activity activity, String appId, String signKey, String packetId,
                                 boolean debugMode, int apiVersion, SimpleCallback<Void> apiCallback) {
        // Called from initWithConfig with debugMode true when the config's env is 0. It resets the
        // login and pay guards, clears stored data, then rebuilds GlobalData and DataInfo before
        // the device-id step.
        loginInProgress = false;
        payInProgress = false;
        // 清除数据
        DataManager.getInstance().clearData(activity);
        // 设置配置数据
        GlobalData globalInfo = DataManager.getInstance().loadGlobalData(activity);
        // 直接设置全局数据
        globalInfo.setAppId(SDKUtils.getAppId(appId));
        // The stored app id, sign key and packet id are whatever the SDKUtils helpers return for
        // the config values. The debug log below prints the final values, with the sign key shown
        // as ****** when set.
        globalInfo.setSignKey(SDKUtils.getAppKey(signKey));
        globalInfo.setPacketId(SDKUtils.getPacketIdOrDefault(activity, packetId));
        globalInfo.setDebug(debugMode);
        globalInfo.setScreenOrientation(SDKUtils.getScreenOrientation(activity));
        globalInfo.setLanguage(SDKUtils.getLanguage(activity));
        globalInfo.setApiVersion(apiVersion);
        // 系统数据也设置
        final DataInfo dataInfo = DataManager.getInstance().getGlobalData().getDataInfo();
        // DataInfo mirrors the app id, channel id, packet id (as sc) and biz type, with extc set
        // to an empty string.
        dataInfo.setAppId(globalInfo.getAppId());
        dataInfo.setChannelId(getChannelIdString(SDKUtils.getContext()));
        dataInfo.setSc(globalInfo.getPacketId());
        dataInfo.setExtc("");
        dataInfo.setBiz(getBizType());
        // talog的域名
        DomainEntry talog = DomainConfigManager.getInstance().getDomainEntry("talog");
        // Only the first talog URL is used. A missing entry or an empty list leaves the URL unset.
        if (talog != null) {
            List<String> urls = talog.getUrls();
            if (CollectionUtil.isNotEmpty(urls)) {
                String url = urls.get(0);
                dataInfo.setTdUrl(url);
            }
        }
        // 读取token文件
        DataManager.getInstance().loadToken(activity);

        // 保存语言
        SDKUtils.saveLanguage(activity, SDKUtils.getLanguage(activity));
        Logger.debug(logTag, "final AppId: " + globalInfo.getAppId());
        Logger.debug(logTag, "final SignKey: " + (TextUtils.isEmpty(globalInfo.getSignKey()) ? "" : "******"));
        Logger.debug(logTag, "final PacketId: " + globalInfo.getPacketId());
        Logger.debug(logTag, "final ChannelId: " + getChannelIdString(SDKUtils.getContext()));
        Logger.debug(logTag, "final ApiVer: " + globalInfo.getApiVersion());

        // With env 0, each init shows a long toast warning about debug mode.
        if (debugMode) {
            String debugMessage = "EwWarning: Debug Mode!";
            ToastUtils.showLongToast(activity, debugMessage);
        }
        SDKUtils.fetchAdId(activity);
        // The init chain continues only after the device id arrives. It is stored in DataInfo,
        // then apiCallback, the InitServerDataCallback from initWithConfig, is called with null.
        BigDataEventManager.getInstance().getDeviceId(new SimpleCallback<String>() {
            @Override
            public void callback(String did) {
                dataInfo.setDid(did);
                apiCallback.callback(null);
            }
        });
    }

    /**
     * 请求领取预注册奖励
     *
     * @param activity        当前Activity
     * @param orderInfo       订单信息
     * @param showQueryDialog 是否显示查询等待对话框
     * @param callback        返回回调
     */
    public void requestPreRegistrationReward(Activity activity, OrderInfo orderInfo,
                                             boolean showQueryDialog, SuperCallback<Void> callback) {
        // Same lookup and order steps as pay, ending in the channel's pre-registration reward
        // call. It checks login itself and relies on queryProductList for the init check. There is
        // no API version check or pay guard, and results reach a SuperCallback as an error message
        // or success.
        Logger.debug(logTag, "requestPreRegistrationReward: activity: " + activity + ", orderInfo: " +
                orderInfo + ", showLoading: " + showQueryDialog + ", callback: " + callback);
        if (!DataManager.getInstance().isLoggedIn(activity)) {
            if (callback != null) {
                callback.onFail(ResourceUtils.getString(activity, "super_error_param_wrong"));
            }
            return;
        }
        List<String> productIds = new ArrayList<>();
        productIds.add(orderInfo.getProductId());
        // 是否显示查询对话框
        if (showQueryDialog) {
            LoadingDialogManager.getInstance().showLoading(activity);
        }
        queryProductList(activity, productIds, new QueryProductCallback() {
            @Override
            public void onQueryFailed(ErrorInfo errorInfo) {
                if (showQueryDialog) {
                    LoadingDialogManager.getInstance().dismissLoading();
                }
                // Query failure: when configured, the error dialog is shown and the callback gets
                // the message after confirm; otherwise the message is reported at once.
                if (SDKConfigs.load(activity).isShowPayErrorDialog()) {
                    errorInfo.setTraceId("c161244");
                    SDKDialog.showError(activity, errorInfo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            postFail(callback, errorInfo.getErrorMsg());
                        }
                    });
                } else {
                    postFail(callback, errorInfo.getErrorMsg());
                }
            }

            @Override
            public void onQuerySuccess(List<ProductInfo> products) {
                ProductInfo product = findProduct(orderInfo.getProductId(), products);
                // Same invalid-product rule and debug suffix as PayQueryCallback, using a
                // different trace id.
                if (products == null || products.isEmpty() || product == null) {
                    // 是否显示查询对话框
                    if (showQueryDialog) {
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                    String errorMsg = ResourceUtils.getString(activity, "super_product_invalid");
                    if (Logger.isDebug()) {
                        errorMsg = errorMsg + "(" + orderInfo.getProductId() + ")";
                    }
                    ErrorInfo errorInfo = new ErrorInfo(-100034
                            , errorMsg, "c154192");
                    if (SDKConfigs.load(activity).isShowPayErrorDialog()) {
                        // errorMsg is reassigned above, so the anonymous listener needs this final
                        // copy to capture it.
                        final String errorMsgFinal = errorMsg;
                        SDKDialog.showError(activity, errorInfo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                postFail(callback, errorMsgFinal);
                            }
                        });
                    } else {
                        postFail(callback, errorMsg);
                    }
                    return;
                }
                // 构建支付信息并提交
                PayConfig payConfig = new PayConfig(orderInfo);
                payConfig.setLocalPrice(product.getLocalPrice());
                payConfig.setLocalCurrency(product.getLocalCurrency());
                // On order success preparePayConfig may already have closed the loading dialog if
                // isShowPayLoading is set. The calls below close it again when showQueryDialog is
                // true.
                preparePayConfig(activity, payConfig, new ApiCallback<ChannelPayConfig>() {
                    @Override
                    public void onSuccess(ChannelPayConfig channelPayConfig) {
                        // The loading dialog stays open through the channel reward call and is
                        // closed on either outcome.
                        getChannel().getPreRegistrationReward(activity, channelPayConfig, new SuperCallback<Void>() {
                            @Override
                            public void onFail(String s) {
                                if (showQueryDialog) {
                                    LoadingDialogManager.getInstance().dismissLoading();
                                }
                                postFail(callback, s);
                            }

                            @Override
                            public void onSuccess(Void unused) {
                                if (showQueryDialog) {
                                    LoadingDialogManager.getInstance().dismissLoading();
                                }
                                postSuccess(callback, unused);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (showQueryDialog) {
                            LoadingDialogManager.getInstance().dismissLoading();
                        }
                        // Order-creation failure always shows a dialog here, without checking
                        // isShowPayErrorDialog, using the same button layout as the pay path.
                        ButtonInfo sureBtn = ButtonInfo.sureButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                postFail(callback, errorInfo.getErrorMsg());
                            }
                        });
                        ButtonInfo customerServiceBtn = ButtonInfo.contactUsButtonIfAvailable(activity, errorInfo);
                        errorInfo.setTraceId("c159952");
                        SDKDialog.show(activity, null, SDKDialog.formatMessage(errorInfo),
                                customerServiceBtn == null ? null : sureBtn,
                                customerServiceBtn == null ? sureBtn : customerServiceBtn, null, sureBtn);
                    }
                });
            }
        });

    }

    /**
     * Static SuperCallback helpers; a null callback is skipped, and otherwise the call goes to
     * SDKUtils.runOnMainThread.
     */
    static <T> void postSuccess(SuperCallback<T> callback, T result) {
        if (callback != null) {
            SDKUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    static <T> void postFail(SuperCallback<T> callback, String errorMsg) {
        if (callback != null) {
            SDKUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(errorMsg);
                }
            });
        }
    }

    /**
     * 查询商品
     *
     * @param activity        当前Activity
     * @param cpProductIdList 商品Id
     * @param callback        回调
     */
    public void queryProductList(final Activity activity, List<String> cpProductIdList,
                                 QueryProductCallback callback) {
        // Checks init and a non-empty id list, then splits the ids into cached products and ids
        // still to request, skipping empty ids.
        Logger.debug(logTag, "doQueryProductList: activity: " + activity + ", cpProductIdList: " + cpProductIdList + ", callback: " + callback);
        if (!isInitialized()) {
            notifyQueryFailed(callback, new ErrorInfo(-100022, getLocalizedString("super_error_not_init")));
            return;
        }
        if (cpProductIdList == null || cpProductIdList.isEmpty()) {
            notifyQueryFailed(callback, new ErrorInfo(-100020, getLocalizedString("super_error_param_wrong")));
            return;
        }
        SDKUtils.saveMainActivityName(activity);
        this.currentActivity = activity;
        // 检查缓存
        List<String> requestIds = new ArrayList<>();
        List<ProductInfo> cacheProducts = new ArrayList<>();
        // Example: ids [a, b, ""] with only a cached gives cacheProducts [a] and requestIds [b].
        // If every non-empty id is cached, or all ids are empty, the cached list, possibly empty,
        // is returned as success without a request.
        for (String productId : cpProductIdList) {
            if (TextUtils.isEmpty(productId)) {
                continue;
            }
            ProductInfo cacheProduct = getProductCache().get(productId);
            if (cacheProduct == null) {
                requestIds.add(productId);
                continue;
            }
            cacheProducts.add(cacheProduct);
        }
        // 全部在缓存中
        if (CollectionUtil.isEmpty(requestIds)) {
            notifyQuerySuccess(callback, cacheProducts);
            return;
        }
        // 拉取商品价格
        queryStoreProducts(activity, requestIds, cacheProducts, callback);
    }

    /**
     * 提交支付
     *
     * @param activity   当前Activity
     * @param orderInfo  要购买的商品信息
     * @param apiVersion API版本号
     * @param callback   回调
     */
    public synchronized void pay(Activity activity, OrderInfo orderInfo, int apiVersion,
                                 PaymentCallback callback) {
        // The method is synchronized on the manager, so overlapping pay calls run their checks one
        // at a time. The lock is released when this method returns, whatever the registered
        // callbacks are still doing.
        Logger.debug(logTag, "pay: activity: " + activity + ", orderInfo: " + orderInfo + ", apiVer: " + apiVersion + ", callback: " + callback);
        SDKUtils.saveMainActivityName(activity);
        this.currentActivity = activity;
        // Each failed precondition shows a dialog and reports to the callback only after
        // confirmation. The checks run in order: init, login, API version, non-null order.
        if (!isInitialized()) {
            BehaviourTracker.getInstance().reportFailure("SuperPay Failed", "SDK not init success");
            final ErrorInfo errorInfo = new ErrorInfo(-100022, getLocalizedString("super_error_not_init"), "c825118");
            SDKDialog.showError(activity, errorInfo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    notifyPaymentFailed(activity, callback, errorInfo);
                }
            });
            return;
        }
        boolean isLogined = DataManager.getInstance().isLoggedIn(activity);
        if (!isLogined) {
            BehaviourTracker.getInstance().reportFailure("SuperPay Failed", "SDK not login");
            final ErrorInfo errorInfo = new ErrorInfo(-100023, getLocalizedString("super_error_not_login"), "c838120");
            SDKDialog.showError(activity, errorInfo,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            notifyPaymentFailed(activity, callback, errorInfo);
                        }
                    });
            return;
        }
        if (apiVersion != DataManager.getInstance().getGlobalData().getApiVersion()) {
            BehaviourTracker.getInstance().reportFailure("Super Failed", "Wrong API Version: current: " + apiVersion + ", required: " + getApiVersion());
            final ErrorInfo errorInfo = new ErrorInfo(-1, "Wrong API Version: current: " + apiVersion + ", required: " + getApiVersion(), "c852151");
            SDKDialog.showError(activity, errorInfo,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            notifyPaymentFailed(activity, callback, errorInfo);
                        }
                    });
            return;
        }
        // 检测参数合法性
        if (orderInfo == null) {
            BehaviourTracker.getInstance().reportFailure(String.valueOf(-100020), getLocalizedString("super_pay_failed"));
            final ErrorInfo errorInfo = new ErrorInfo(-100020, getLocalizedString("super_pay_failed"), "c864119");
            SDKDialog.showError(activity, errorInfo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    notifyPaymentFailed(activity, callback, errorInfo);
                }
            });
            return;
        }
        // 重复请求处理
        synchronized (payLock) {
            // A second pay while the guard is set is dropped without calling its callback.
            if (payInProgress) {
                BehaviourTracker.getInstance().reportFailure("SuperPay Failed", "Payment in progress, please do not repeat");
                Logger.error(logTag, "pay: 正在支付, 请勿重复...");
                return;
            }
            payInProgress = true;
        }
        // 5秒后自动释放锁
        ThreadPoolHelper.runAfterDelay(new Runnable() {
            @Override
            public void run() {
                // Runs 5000 ms after the guard is taken and clears it regardless of progress, so
                // the guard blocks only repeats within that window.
                if (payInProgress) {
                    payInProgress = false;
                }
            }
        }, 5000L, true);
        // The caller's OrderInfo itself is changed, so later steps and buildPayResult also see
        // "0".
        if (TextUtils.isEmpty(orderInfo.getAmount())) {
            orderInfo.setAmount("0");
        }
        // This config exists only for the channel's pre-check. The config used for the real
        // payment is built later by preparePayConfig from the server order.
        ChannelPayConfig channelPayConfig = new ChannelPayConfig();
        channelPayConfig.setPrice(orderInfo.getAmount());
        channelPayConfig.setProductId(orderInfo.getProductId());
        channelPayConfig.setProductName(orderInfo.getProductName());
        channelPayConfig.setOrder(orderInfo.getOrderNo());
        channelPayConfig.setCurrency(orderInfo.getCurrency());
        channelPayConfig.setExtra(orderInfo.getExtend());
        channelPayConfig.setMark("");
        channelPayConfig.setGameInfo(new GameInfo(orderInfo.getRoleInfo()));
        // 预支付检查：0 继续支付，1 按配置通知取消，其他通知取消
        getChannel().preCZ(activity, channelPayConfig, new SimpleCallback<Integer>() {
            @Override
            public void callback(Integer code) {
                // Code 0 continues to queryAndPay with the guard still held. Code 1 releases the
                // guard and reports cancel only if isEnablePreCzCallback is set. Any other code
                // releases it and always reports cancel.
                if (code == 0) {
                    queryAndPay(activity, orderInfo, callback);
                } else if (code == 1) {
                    payInProgress = false;
                    boolean notifyCancel = SDKConfigs.load(activity).isEnablePreCzCallback();
                    if (notifyCancel) {
                        notifyPaymentCanceled(activity, callback);
                    }
                } else {
                    payInProgress = false;
                    notifyPaymentCanceled(activity, callback);
                }
            }
        });
    }

    void queryAndPay(final Activity activity, final OrderInfo orderInfo, final PaymentCallback callback) {
        // The loading dialog opened here is closed by the failure paths in PayQueryCallback and
        // PayConfigCallback, or by preparePayConfig on order success.
        boolean showingQueryDialog = SDKConfigs.load(activity).isShowPayLoading();
        if (showingQueryDialog) {
            LoadingDialogManager.getInstance().showLoading(activity);
        }
        List<String> productIds = new ArrayList<>();
        productIds.add(orderInfo.getProductId());
        queryProductList(activity, productIds, new PayQueryCallback(this, orderInfo, activity, callback));
    }

    protected String getLocalizedString(String messageKey) {
        return ResourceUtils.getString(SDKUtils.getContext(), messageKey);
    }

    protected String getLocalizedFormat(String formatKey, Object... objects) {
        return ResourceUtils.getFormattedString(SDKUtils.getContext(), formatKey, objects);
    }

    void refreshSession(Activity activity) {
        // The activate request has no callback, so its outcome does not affect the init chain.
        ApiRequests.activate(activity, null);
    }

    ProductInfo findProduct(String productId, List<ProductInfo> products) {
        // A linear scan returns the first product whose id equals productId. It returns null for a
        // null or empty list, an empty id, or no match.
        if (products == null || products.isEmpty() || TextUtils.isEmpty(productId)) {
            return null;
        }
        for (ProductInfo product : products) {
            if (TextUtils.equals(product.getProductId(), productId)) {
                return product;
            }
        }
        return null;
    }

    void preparePayConfig(Activity activity, PayConfig payConfig, ApiCallback<ChannelPayConfig> callback) {
        // 埋点：开始创单
        BehaviourTracker.getInstance().trackOrderStart(payConfig.getPrice(), payConfig.getProductId(), payConfig.getCurrency(),
                payConfig.getCpOrder(), payConfig.getSign(), payConfig.getGameInfo());
        // Order start is recorded above. The server then creates the order, and only its result
        // decides success or error here.
        ProductPayRequests.requestPayInfo(activity, payConfig, new ApiCallback<PayOrder>() {
            @Override
            public void onSuccess(PayOrder result) {
                // 是否显示查询等待页
                if (SDKConfigs.load(activity).isShowPayLoading()) {
                    // On order success the loading dialog is closed here. On error, closing it is
                    // left to the callback.
                    LoadingDialogManager.getInstance().dismissLoading();
                }
                // 创单成功埋点
                BehaviourTracker.getInstance().trackOrderSuccess(BehaviourEventBuilder.getInstance().build(result),
                        payConfig.getPrice(), payConfig.getProductId(), payConfig.getCurrency(),
                        payConfig.getCpOrder(), payConfig.getSign(), payConfig.getGameInfo());
                // 渠道支付配置
                ChannelPayConfig channelPayConfig = new ChannelPayConfig();
                // Price, order number, product id and currency come from the server order. Name,
                // extra, mark and game info come from the PayConfig.
                channelPayConfig.setPrice(result.getPrice());
                channelPayConfig.setOrder(result.getOrderNo());
                channelPayConfig.setProductId(result.getProductId());
                channelPayConfig.setCurrency(result.getCurrency());
                channelPayConfig.setProductName(payConfig.getProductName());
                channelPayConfig.setExtra(payConfig.getExtra());
                channelPayConfig.setMark(payConfig.getMark());
                channelPayConfig.setGameInfo(payConfig.getGameInfo());
                // A null callback means the result is only tracked. The same holds on the error
                // path.
                if (callback != null) {
                    callback.onSuccess(channelPayConfig);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // 订单提交失败埋点
                BehaviourTracker.getInstance().trackOrderFailed(payConfig.getPrice(), payConfig.getProductId(), payConfig.getCurrency(),
                        payConfig.getGameInfo(), errorInfo);
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }
        });
    }

    /**
     * 从价格查询接口获取商品
     */
    private void queryStoreProducts(Activity activity, List<String> requestIds,
                                    List<ProductInfo> cacheProducts, QueryProductCallback callback) {
        ProductPayRequests.fetchItemsByKeys(activity, requestIds, new ApiCallback<Map<String, ProductPrice>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // If the price request fails, any cached products are still returned as success;
                // the error is reported only when there is no cache.
                if (CollectionUtil.isNotEmpty(cacheProducts)) {
                    notifyQuerySuccess(callback, cacheProducts);
                } else {
                    notifyQueryFailed(callback, errorInfo);
                }
            }

            @Override
            public void onSuccess(Map<String, ProductPrice> result) {
                // For a CP channel or client biz mode 1 or 2, server prices are merged with the
                // cache and returned directly, without being added to productCache. Otherwise the
                // channel catalog is queried for the priced ids.
                if (getChannel().isCpChannel() || SDKConfigs.loadDefault().getClientBizMode() == 1
                    || SDKConfigs.loadDefault().getClientBizMode() == 2) {
                    // 合并商品信息，直接以价格查询接口为准
                    List<ProductInfo> products = mergeProducts(result, cacheProducts);
                    notifyQuerySuccess(callback, products);
                    return;
                }
                // The channel is asked for the ids the server priced, not the original request
                // list.
                List<String> productIds = getProductIds(result);
                // 渠道请求商品信息
                queryChannelProducts(activity, productIds, cacheProducts, result, callback);
            }
        });
    }

    private List<String> getProductIds(Map<String, ProductPrice> result) {
        // Keys are returned in the map's iteration order. The result is empty for a null or empty
        // map.
        List<String> productIds = new ArrayList<>();
        if (result != null && !result.isEmpty()) {
            for (Map.Entry<String, ProductPrice> entry : result.entrySet()) {
                productIds.add(entry.getKey());
            }
        }
        return productIds;
    }

    private void queryChannelProducts(Activity activity, List<String> productIds,
                                      List<ProductInfo> cacheProducts,
                                      Map<String, ProductPrice> priceMap,
                                      QueryProductCallback callback) {
        getChannel().doQueryProductList(activity, productIds, new ProductQueringListener() {
            @Override
            public void onQueryFinished(List<ProductInfo> products) {
                // A null channel list: with isUseSuperProduct, server prices are merged with the
                // cache; otherwise only the cached products are returned.
                if (products == null) {
                    if (SDKConfigs.load(activity).isUseSuperProduct()) {
                        // 合并商品信息
                        List<ProductInfo> allProducts = mergeProducts(priceMap, cacheProducts);
                        notifyQuerySuccess(callback, allProducts);
                    } else {
                        // 只返回缓存
                        notifyQuerySuccess(callback, cacheProducts);
                    }
                } else {
                    // 构建商品列表
                    List<ProductInfo> totalProducts = new ArrayList<>();
                    // A non-null list gives the cached products plus the channel products that
                    // have a server price. Unpriced channel products are dropped, and only the
                    // priced ones are cached.
                    if (cacheProducts != null) {
                        totalProducts.addAll(cacheProducts);
                    }
                    // Never null, since fillProductPrices always returns a list, possibly empty.
                    List<ProductInfo> localProducts = fillProductPrices(priceMap, products);
                    if (localProducts != null) {
                        totalProducts.addAll(localProducts);
                        // 加入缓存
                        for (ProductInfo localProduct : localProducts) {
                            getProductCache().put(localProduct.getProductId(), localProduct);
                        }
                    }
                    notifyQuerySuccess(callback, totalProducts);
                }
            }
        });
    }

    List<ProductInfo> fillProductPrices(Map<String, ProductPrice> productInfoMap,
                                                List<ProductInfo> templates) {
        List<ProductInfo> list = new ArrayList<>();
        // Each template with a matching price entry is updated in place and kept. For example,
        // template "gem" with an entry for "gem" takes that entry's price, currency and product
        // id, while a template with no entry is left out.
        if (templates != null && !templates.isEmpty() && productInfoMap != null) {
            for (ProductInfo product : templates) {
                ProductPrice productPrice = productInfoMap.get(product.getProductId());
                if (productPrice != null) {
                    // 填充价格和货币
                    product.setPrice(productPrice.getPrice());
                    product.setCurrency(productPrice.getCurrency());
                    product.setProductId(productPrice.getProductId());
                    list.add(product);
                }
            }
        }
        return list;
    }

    List<ProductInfo> mergeProducts(Map<String, ProductPrice> priceMap,
                                            List<ProductInfo> products) {
        // Concatenates the given products with one ProductInfo per price entry and sorts the
        // result by product id. Example: cache [b] and prices {a, c} give [a, b, c]. Entries are
        // not de-duplicated, and priceMap must be non-null because values() is called on it.
        List<ProductInfo> allProducts = new ArrayList<>();
        if (products != null) {
            allProducts.addAll(products);
        }
        allProducts.addAll(priceMap.values().stream().map(ProductPrice::toProductInfo).collect(Collectors.toList()));
        return allProducts.stream().sorted(Comparator.comparing(ProductInfo::getProductId)).collect(Collectors.toList());
    }

    void notifyQuerySuccess(QueryProductCallback callback, final List<ProductInfo> productList) {
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onQuerySuccess(productList);
            }
        });
    }

    private void notifyQueryFailed(QueryProductCallback callback, ErrorInfo errorInfo) {
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onQueryFailed(errorInfo);
            }
        });
    }

    void doChannelPay(Activity activity, OrderInfo orderInfo, ChannelPayConfig channelPayConfig,
                      PaymentCallback callback) {
        // 支付耗时统计
        final PayBehaviour payBehaviour = PayBehaviour.create();
        // PayBehaviour times the channel payment from here to its outcome. Amount and product id
        // come from the game's order, game info from the channel config.
        BehaviourTracker.getInstance().trackPayStart(payBehaviour, orderInfo.getAmount(), orderInfo.getProductId(), channelPayConfig.getGameInfo());
        // 调起支付
        getChannel().doPay(activity, channelPayConfig, new ChannelPayListener() {
            @Override
            public void onSuccess(ChannelPayResult result) {
                // 支付耗时统计
                BehaviourTracker.getInstance().trackPaySuccess(payBehaviour, orderInfo.getAmount(), orderInfo.getProductId(), orderInfo.getOrderNo(), channelPayConfig.getGameInfo());
                // Each outcome records timing, clears the pay guard, then reports completed,
                // canceled or failed.
                payInProgress = false;
                PayResult payResult = buildPayResult(orderInfo);
                notifyPaymentCompleted(activity, callback, payResult);
            }

            @Override
            public void onCancel() {
                // 支付耗时统计
                BehaviourTracker.getInstance().trackPayFailed(payBehaviour, orderInfo.getAmount(),
                        orderInfo.getProductId(), orderInfo.getOrderNo(), -1, "Pay cancel");
                payInProgress = false;
                notifyPaymentCanceled(activity, callback);
            }

            @Override
            public void onFail(String errorMsg) {
                // 支付耗时统计
                BehaviourTracker.getInstance().trackPayFailed(payBehaviour, orderInfo.getAmount(),
                        orderInfo.getProductId(), orderInfo.getOrderNo(), -1, errorMsg);
                payInProgress = false;
                // The localized pay-failed text gets ": " and the channel message when one is
                // given. For example, "timeout" gives the pay-failed text followed by ": timeout".
                String errorInfoMsg = ResourceUtils.getString(activity, "super_pay_failed") +
                        (TextUtils.isEmpty(errorMsg) ? "" : ": " + errorMsg);
                notifyPaymentFailed(activity, callback, new ErrorInfo(-100033, errorInfoMsg));
            }
        });
    }

    PayResult buildPayResult(OrderInfo orderInfo) {
        // Built from the game's OrderInfo, not the channel result, so the price may be the "0"
        // that pay put in for an empty amount.
        PayResult payResult = new PayResult();
        payResult.setPrice(orderInfo.getAmount());
        payResult.setCpOrder(orderInfo.getOrderNo());
        payResult.setProductId(orderInfo.getProductId());
        payResult.setCurrency(orderInfo.getCurrency());
        return payResult;
    }

    void notifyPaymentCompleted(Activity activity, PaymentCallback callback, final PayResult payResult) {
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onPaymentCompleted(payResult);
            }
        });
    }

    void notifyPaymentFailed(Activity activity, PaymentCallback callback, ErrorInfo errorInfo) {
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onPaymentFailed(errorInfo);
            }
        });
    }

    void notifyPaymentCanceled(Activity activity, PaymentCallback callback) {
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onPaymentCanceled();
            }
        });
    }

    /**
     * 请求问卷调查等
     *
     * @param activity 上下文
     */
    public void requestSurvey(Activity activity, RoleInfo roleInfo, SurveyCallback surveyCallback) {
        // Not initialised, logged out, or no role info all report success with no survey and an
        // empty URL, never a failure.
        if (!isInitialized()) {
            if (surveyCallback != null) {
                surveyCallback.onSurveySuccess(new SurveyData(false, ""));
            }
            return;
        }

        if (!DataManager.getInstance().isLoggedIn(activity)) {
            if (surveyCallback != null) {
                surveyCallback.onSurveySuccess(new SurveyData(false, ""));
            }
            return;
        }
        if (roleInfo != null) {
            ApiRequests.uploadRoleInfo(activity, roleInfo, new ApiCallback<RoleResult>() {
                @Override
                public void onSuccess(RoleResult result) {
                    if (surveyCallback != null) {
                        // A null result or an empty survey list means no survey. The survey URL is
                        // still passed on whenever a result exists.
                        if (result == null || result.getSurveyList().isEmpty()) {
                            surveyCallback.onSurveySuccess(new SurveyData(false, result == null ? "" : result.getSurveyUrl()));
                        } else {
                            surveyCallback.onSurveySuccess(new SurveyData(true, result.getSurveyUrl()));
                        }

                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    if (surveyCallback != null) {
                        surveyCallback.onSurveyFailed(errorInfo);
                    }
                }
            });

        } else {
            if (surveyCallback != null) {
                surveyCallback.onSurveySuccess(new SurveyData(false, ""));
            }
        }
    }

    /**
     * 上传SDK角色信息，有问卷时在SDK网页中打开
     *
     * @param roleInfo 角色信息
     */
    public void reportRole(Activity activity, RoleInfo roleInfo) {
        if (!isInitialized()) {
            return;
        }
        boolean login = DataManager.getInstance().isLoggedIn(activity);
        if (!login) {
            return;
        }
        if (roleInfo == null) {
            return;
        }
        // Requires init, login and role info. After upload, the first survey's URL opens in the
        // SDK web page when the list is non-empty, and errors are ignored.
        ApiRequests.uploadRoleInfo(activity, roleInfo, new ApiCallback<RoleResult>() {
            @Override
            public void onSuccess(RoleResult result) {
                if (result.getSurveyList().size() > 0) {
                    // Entries are cast to SurveyOption, and only the first one is opened.
                    SurveyOption surveyOption = (SurveyOption) result.getSurveyList().get(0);
                    String url = surveyOption.getUrl();
                    Logger.debug(logTag, url);
                    openUrl(activity, url, true);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }
}
