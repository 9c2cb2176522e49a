/*
 * Bridges the game's string-encoded requests to the SDKManager singleton and reports SDK results
 * back through ewanGameActivity.SendMessageToUnity. Activity lifecycle hooks are forwarded to
 * SDKManager unchanged. Do* methods decode msg.obj with XGameUtil.ArgsDecode, fill defaults for
 * missing positional arguments, and call the SDK with anonymous callbacks that route into the
 * private OnSdk* methods. All state lives in the one static instance: mIsSDKInit, set only by a
 * successful init callback, gates login, payment, event logging and several other calls, while the
 * login fields are filled on login or account switch and cleared on logout or relogin. Role data
 * stored by DoSdkLogGameRole is reused by payment, user-center and customer-service calls.
 */
package com.mibetia.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.game.android.XGameUtil;
import com.game.android.XSDKExchange;
import com.lorneren.open.CommunityInfo;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.ProductInfo;
import com.lorneren.open.SuperCallback;
import com.lorneren.open.UserBindInfo;
import com.lorneren.openapi.BindCallback;
import com.lorneren.openapi.BindConfig;
import com.lorneren.openapi.ChangeLanguageCallback;
import com.lorneren.openapi.CustomerServiceMsgConfig;
import com.lorneren.openapi.DataInfo;
import com.lorneren.openapi.GameInfo;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitConfig;
import com.lorneren.openapi.InitData;
import com.lorneren.openapi.LoginCallbackV2;
import com.lorneren.openapi.OrderInfo;
import com.lorneren.openapi.PaymentCallbackV2;
import com.lorneren.openapi.QueryProductCallback;
import com.lorneren.openapi.RewardVideoCallback;
import com.lorneren.openapi.RewardVideoData;
import com.lorneren.openapi.RewardVideoInfo;
import com.lorneren.openapi.RoleInfo;
import com.lorneren.openapi.SDKManager;
import com.lorneren.openapi.UserData;
import com.lorneren.openapi.UserInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ewanSdkExchange extends XSDKExchange
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same login and init state.
     */
    private static ewanSdkExchange instance = new ewanSdkExchange();
    public static ewanSdkExchange getInstance()
    {
        return instance;
    }

    private static final String TAG = "ewan";
    /**
     * Set in ActivityOnCreate; SdkGetSwitchAccountSupported and SdkGetDeviceId read it, so they
     * need ActivityOnCreate to have run first.
     */
    private Activity mActivity;

    /**
     * Becomes true only in OnSdkInitSuccess and false again in OnSdkInitFailed; most Do* methods
     * return early while it is false.
     */
    private boolean mIsSDKInit = false;
    /**
     * Filled on login or account switch and emptied by DoSdkReLogin and OnSdkLogoutSuccess; the
     * customer-service callback drops every message while it is empty.
     */
    private String mOpenId = "";
    private String mToken = "";
    private long mTimestamp = 0;
    private String mSign = "";
    private String mUsername = "";
    private boolean mIsFirstOpen = false;
    /**
     * Chooses the name of the next login-success message: true yields OnSdkRelogin, false yields
     * OnSdkLoginSuccess. DoSdkInit and each login success reset it to false.
     */
    private boolean mIsRelogin = false;
    /**
     * False from the start of a login request until OnSdkLoginSuccess, and again after logout;
     * SdkCheckLogin returns it.
     */
    private boolean mIsLogin = false;

    /**
     * mAppId comes from the DoSdkInit arguments; the fields below it are filled from InitData,
     * DataInfo or UserData in the callbacks.
     */
    private String mAppId = "";
    private String mSubAppId = "";
    private String mChannelId = "";
    private String mGameUrl = "";
    private String mAreaId = "";
    private boolean mIsAuth = false;
    private String mSc = "";
    private String mExtc = "";
    private String mBiz = "";
    private String mDid = "";
    private String mTdUrl = "";
    private String mBirthday = "";
    private int mGender = 0;
    private String mChannelUid = "";
    private String mNickName = "";
    private int mAge = 0;
    /**
     * Keeps 1 until a login supplies a UserInfo with its own user type.
     */
    private int mUserType = 1;

    /**
     * Created lazily by UpdateRoleData or GetRoleData and then reused, so every caller works with
     * the same RoleInfo instance.
     */
    private RoleInfo mRoleData = null;

    @Override
    public void ActivityOnCreate(Activity activity)
    {
        // The activity is stored before the superclass and SDK see it, so the getters that use
        // mActivity work as soon as this returns.
        mActivity = activity;
        super.ActivityOnCreate(activity);

        SDKManager.getInstance().onCreate(activity);
    }

    /**
     * This and the following Activity* methods pass the host activity's callbacks straight to
     * SDKManager with the same arguments and add no logic of their own.
     */
    public void ActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SDKManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void ActivityOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SDKManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void ActivityOnNewIntent(Activity activity, Intent intent) {
        SDKManager.getInstance().onNewIntent(activity, intent);
    }

    public void ActivityOnResume(Activity activity) {
        SDKManager.getInstance().onResume(activity);
    }

    public void ActivityOnWindowFocusChanged(Activity activity, boolean hasFocus) {
        SDKManager.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public void ActivityOnStart(Activity activity) {
        SDKManager.getInstance().onStart(activity);
    }

    public void ActivityOnRestart(Activity activity) {
        SDKManager.getInstance().onRestart(activity);
    }

    public void ActivityOnPause(Activity activity) {
        SDKManager.getInstance().onPause(activity);
    }

    public void ActivityOnStop(Activity activity) {
        SDKManager.getInstance().onStop(activity);
    }

    public void ActivityOoSaveInstanceState(Activity activity, Bundle outState) {
        SDKManager.getInstance().onSaveInstanceState(activity, outState);
    }

    public void ActivityOnDestroy(Activity activity) {
        SDKManager.getInstance().onDestroy(activity);
    }

    public void ActivityOnBackPressed(Activity activity) {
        SDKManager.getInstance().onBackPressed(activity);
    }

    public void ActivityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        SDKManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    //***************** SDK导出接口定义 *****************
    private void UpdateRoleData(String[] args)
    {
        // args[0] is skipped because it holds the event type read by DoSdkLogGameRole. For args
        // {"login","1001","S1"}, serverId is 1001, serverName is S1, roleId and roleLevel default
        // to 0 and gameVersion to 1.0.0.
        String serverId = args.length > 1 ? args[1] : "0";
        String serverName = args.length > 2 ? args[2] : "";
        String roleId = args.length > 3 ? args[3] : "0";
        String roleName = args.length > 4 ? args[4] : "";
        String roleLevel = args.length > 5 ? args[5] : "0";
        String roleVipLevel = args.length > 6 ? args[6] : "0";
        String combatValue = args.length > 7 ? args[7] : "0";
        String gameVersion = args.length > 8 ? args[8] : "1.0.0";
        String properties = args.length > 9 ? args[9] : "0";

        // Every call sets all nine fields, so values from an earlier call never survive unless the
        // same arguments are passed again.
        if (mRoleData == null) {
            mRoleData = new RoleInfo();
        }
        mRoleData.setServerId(serverId);
        mRoleData.setServerName(serverName);
        mRoleData.setRoleId(roleId);
        mRoleData.setRoleName(roleName);
        mRoleData.setRoleLevel(roleLevel);
        mRoleData.setRoleVipLevel(roleVipLevel);
        mRoleData.setCombatValue(combatValue);
        mRoleData.setGameVersion(gameVersion);
        mRoleData.setProperties(properties);
    }

    /**
     * Returns an empty RoleInfo until a DoSdkLogGameRole call has filled it.
     */
    private RoleInfo GetRoleData() {
        if (mRoleData == null) {
            mRoleData = new RoleInfo();
        }

        return mRoleData;
    }

    private OrderInfo GetOrderInfo(String[] args)
    {
//        < param > orderNo(string) | amount(string) | currency(string) | productId(string) | productName(string) | productCount(long) | extend(string) | sign < /param>

        String orderNo = args.length > 0 ? args[0] : "0";
        // Unlike UpdateRoleData, these fields start at args[0]; any argument that is missing gets
        // the default shown.
        String amount = args.length > 1 ? args[1] : "0";
        String currency = args.length > 2 ? args[2] : "0";
        String productId = args.length > 3 ? args[3] : "";
        String productName = args.length > 4 ? args[4] : "";
        // The count stays a string until parseLong below, so a non-numeric value throws
        // NumberFormatException from there.
        String productCount = args.length > 5 ? args[5] : "1";
        String extend = args.length > 6 ? args[6] : "";
        String sign = args.length > 7 ? args[7] : "0";

        // An empty extend value is replaced with the current epoch time in milliseconds as a
        // decimal string, so the field is never sent empty.
        if (extend.isEmpty()) {
            extend = String.valueOf(System.currentTimeMillis());
        }

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderNo(orderNo);                                      //商户订单号
        orderInfo.setAmount(amount);                                        //商品总金额
        orderInfo.setCurrency(currency);                                    //货币类型
        orderInfo.setProductId(productId);                                  //商品ID
        orderInfo.setProductName(productName);                              //商品名称
        orderInfo.setProductCount(Long.parseLong(productCount));            //购买商品数量，默认1
        orderInfo.setExtend(extend);                                        //商家透传字段
        orderInfo.setSign(sign);                                            //订单签名
        // The role attached is whatever the last DoSdkLogGameRole stored, or an empty RoleInfo if
        // none was logged.
        orderInfo.setRoleInfo(GetRoleData());                         //角色信息
        orderInfo.setExtstr("");
        orderInfo.setTaskNum(0);

        return orderInfo;
    }

    public void DoSdkInit(Activity activity, Message msg)
    {
        // Needs at least three arguments in order: appId, signKey, packetId; anything shorter logs
        // and returns without initialising.
        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 3)
        {
            Log.e(TAG, "init args error" + msg.obj);
            return;
        }
        // Cleared here so that the first login after init reports OnSdkLoginSuccess and not
        // OnSdkRelogin.
        mIsRelogin = false;
        // 获取AppId/SignKey/PacketId
        String appId = args[0];
        String signKey = args[1];
        String packetId = args[2];
        Log.e("sdk", "android sdk DoSdkInit appId = " + appId + "packetId=" + packetId);

        //注册客服消息回调
        SDKManager.getInstance().registerCustomerServiceMsgCallback(customerServiceMsgData -> {
            // Only messages for the logged-in open id reach the game; before login, or after
            // logout or relogin, mOpenId is empty and every message is dropped.
            if (!mOpenId.isEmpty() && mOpenId.equals(customerServiceMsgData.getOpenId())) {
                Log.i(TAG, "收到客服消息: " + customerServiceMsgData.hasUnreadMsg());
                OnSdkCustomerServiceMsg(customerServiceMsgData.hasUnreadMsg());
            }
        });

        //创建初始化参数
        mAppId = appId;
        // The constructor already takes the same three values; the setters below assign them again
        // along with the fixed options.
        InitConfig config = new InitConfig(appId, signKey, packetId);
        config.setAppId(appId);
        config.setSignKey(signKey);
        config.setPacketId(packetId);
        // Fixed settings: landscape off, an empty channel id, the host package name and a game
        // version of 1.0.0.
        config.setLandscape(false);
        config.setChannelId("");
        config.setPackageName(activity.getPackageName());
        config.setGameVersion("1.0.0");
        //初始化SDK
        SDKManager.getInstance().init(activity, config, new InitCallback() {
            @Override
            public void onInitSuccess(InitData initData) {
                // Init completes asynchronously; mIsSDKInit stays false until this callback runs,
                // so gated calls made in the meantime only log.
                OnSdkInitSuccess(initData);
            }

            @Override
            public void onInitFailed(ErrorInfo errorInfo) {
                OnSdkInitFailed(errorInfo);
            }
        });
    }

    public boolean SdkCheckInit()
    {
        // True only once onInitSuccess has run.
        return mIsSDKInit;
    }

    public void DoSdkLogin(Activity activity, Message msg)
    {
        // Unlike the other gated calls, a login before init also tells the game, reporting
        // OnSdkLoginFailed with result "fail".
        if (!mIsSDKInit) {
            //通知游戏，登陆失败
            OnSdkLoginFailed("fail", "sdk not init!");
            Log.e(TAG, "sdk login error: sdk is not init ok!");
            return;
        }
        // Cleared before the request so SdkCheckLogin returns false until OnSdkLoginSuccess sets
        // it again.
        mIsLogin = false;
        //使用SDK登录
        SDKManager.getInstance().login(activity, new LoginCallbackV2() {
            @Override
            public void onLoginSuccess(UserData userData) {
                // The same callback object also receives logout and switch-account events, which
                // go to OnSdkLogoutSuccess and OnSdkSwitchAccount.
                OnSdkLoginSuccess(userData);
            }

            @Override
            public void onLoginCancel() {
                // A cancel is reported as a failure with result "cancel" and an empty message, so
                // the game tells it apart from "fail" by the first value.
                OnSdkLoginFailed("cancel", "");
            }

            @Override
            public void onLoginFailed(ErrorInfo errorInfo) {
                OnSdkLoginFailed("fail", errorInfo.getErrorMsg());
            }

            @Override
            public void onLogout() {
                OnSdkLogoutSuccess();
            }

            @Override
            public void onSwitchAccountSuccess(UserData userData) {
                OnSdkSwitchAccount(userData);
            }
        });
    }

    public boolean SdkCheckLogin()
    {
        return mIsLogin;
    }

    public void DoSdkReLogin(Activity activity, Message msg)
    {
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk relogin error: sdk is not init ok!");
            return;
        }

        // Clearing the credentials and setting mIsRelogin means the next success reports
        // OnSdkRelogin; DoSdkLogin does not read msg, so it is simply passed along.
        mOpenId = "";
        mToken = "";
        mIsRelogin = true;
        DoSdkLogin(activity, msg);
    }

    public void DoSdkLogout(Activity activity, Message msg)
    {
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk logout error: sdk is not init ok!");
            return;
        }

        // Logout goes to the SDK only when switching accounts is supported; otherwise
        // OnSdkLogoutFailed is reported at once. A successful logout reaches the game through the
        // login callback's onLogout.
        boolean isSwitchAccountSupported = SDKManager.getInstance().isSwitchAccountSupported(activity);
        if (isSwitchAccountSupported) {
            SDKManager.getInstance().logout(activity);
        }
        else {
            OnSdkLogoutFailed();
        }
    }

    //第三方平台登录
    public void DoSdkLoginWithThirdParty(Activity activity, Message msg) {
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk loginWithThirdParty error: sdk is not init ok!");
            return;
        }

        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "loginWithThirdParty args error" + msg.obj);
            return;
        }

        // No callback is passed to loginThirdPlatform here; mIsRelogin makes a later
        // OnSdkLoginSuccess report as OnSdkRelogin, and mIsLogin stays false until then.
        mIsRelogin = true;
        mIsLogin = false;
        // args[0] must be a decimal integer bind type; Integer.parseInt throws
        // NumberFormatException otherwise.
        Integer bindType = Integer.parseInt(args[0]);
        BindConfig config = new BindConfig();
        config.setShowLoading(true);
        config.setBindType(bindType);
        SDKManager.getInstance().loginThirdPlatform(activity, config);
    }

    public void DoSdkLogGameRole(Activity activity, Message msg)
    {
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk log game role error: sdk is not init ok!");
            return;
        }
        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk log game role args error:" + msg.obj);
            return;
        }
        Log.i(TAG, "sdk log game role args:" + msg.obj);
        String logType = args[0];

        //事件类型type
        //new : 创建角色
        //login : 角色进入游戏
        //levelup : 角色升级
        //guide : 教程
        //audit : 用户审核
        //exit : 角色退出
        int eventType = -1;
        // Maps the game's type string to the SDK's numeric event type exactly as written; any
        // other string leaves eventType at -1.
        switch (logType){
            case "new":
                eventType = 2;
                break;

            case "login":
                eventType = 1;
                break;

            case "levelup":
                eventType = 3;
                break;

            case "exit":
                eventType = 4;
                break;

            case "audit":
                eventType = 99;
                break;

            case "guide":
                eventType = 101;
                break;
        }

        // The role data is stored before the type check, so an unknown type such as "foo" still
        // updates the role but reports nothing, while "exit" updates it and reports event type 4.
        UpdateRoleData(args);

        if(eventType < 0){
            return;
        }

        //创建游戏信息对象
        GameInfo gameInfo = new GameInfo();
        gameInfo.setEventType(eventType);
        gameInfo.setRoleInfo(GetRoleData());
        gameInfo.setExtend("");

        SDKManager.getInstance().reportGameInfo(activity, gameInfo);
    }

    public boolean SdkGetSwitchAccountSupported()
    {
        // Uses the stored mActivity rather than a passed activity, so it depends on
        // ActivityOnCreate having run.
        return SDKManager.getInstance().isSwitchAccountSupported(mActivity);
    }

    public String SdkGetDeviceId()
    {
        // Returns the platform's ANDROID_ID setting for this device, read through the stored
        // activity's content resolver.
        String androidId = Settings.Secure.getString(mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public void DoSdkSetDefaultLanguage(Activity activity, Message msg)
    {
        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk set default language args error:" + msg.obj);
            return;
        }
        // args[0] must parse as an integer; zero or a negative value is replaced by 1, so both "0"
        // and "-3" request language 1.
        int lang = Integer.parseInt(args[0]);
        if (lang <= 0){
            lang = 1;
        }

        // If the requested language is already active, the game gets "current" and no change
        // request is sent to the SDK.
        int currentLang = SDKManager.getInstance().getCurrentLanguage(activity);
        if (lang == currentLang) {
            OnSdkSetDefaultLanguage("current");
            return;
        }

        SDKManager.getInstance().changeLanguage(activity, lang, new ChangeLanguageCallback(){
            @Override
            public void onChangeLanguageSuccess() {
                OnSdkSetDefaultLanguage("ok");
            }

            @Override
            public void onChangeLanguageFailed(ErrorInfo errorInfo) {
                OnSdkSetDefaultLanguage("fail");
            }
        });
    }

    public void DoSdkReportBDCustomEvent(Activity activity, Message msg)
    {
        // This method has no init check, so it calls the SDK even before OnSdkInitSuccess.
        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk report BDCustom event args error:" + msg.obj);
            return;
        }

        // Positional fields: event name, step, desc, is_first and logtype, each with the default
        // shown when missing; every value goes into the map as a string.
        String eventName = args.length > 0 ? args[0] : "checkpoint";
        String step = args.length > 1 ? args[1] : "0";
        String desc = args.length > 2 ? args[2] : "";
        String is_first = args.length > 3 ? args[3] : "1";
        String logtype = args.length > 4 ? args[4] : "_GAMES_";

        Map<String, Object> param = new HashMap<>();
        param.put("step", step);
        param.put("desc", desc);
        param.put("is_first", is_first);
        param.put("logtype", logtype);

        SDKManager.getInstance().reportBDCustomEvent(activity, eventName, param);
    }

    public void DoSdkLogEventToAll(Activity activity, Message msg)
    {
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk log event error: sdk is not init ok!");
            return;
        }

        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk log event args error:" + msg.obj);
            return;
        }

        // The single key/value pair defaults to "key1" and an empty value when only the name is
        // given.
        String eventName = args[0];     //事件名
        String key = args.length > 1 ? args[1] : "key1";
        String value = args.length > 2 ? args[2] : "";
        Log.e(TAG, "sdk log eventName:" + eventName);
        // An empty name is logged above and then dropped, so logEvent is never called with an
        // empty event name.
        if (eventName.isEmpty()) {
            return;
        }

        Bundle params = new Bundle();
        params.putString(key, value);
        SDKManager.getInstance().logEvent(eventName, params);
    }

    public void DoSdkLogEventToFacebook(Activity activity, Message msg)
    {
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk log facebook event error: sdk is not init ok!");
            return;
        }

        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk log facebook event args error:" + msg.obj);
            return;
        }

        // The name gets the "fb_" prefix; unlike DoSdkLogEventToAll an empty name is not rejected
        // and becomes just "fb_". The missing value defaults to an empty string here.
        String eventName = "fb_" + args[0];     //加上前缀 fb_
        String key = args.length > 1 ? args[1] : "key1";
        String value = args.length > 2 ? args[2] : "";

        Bundle params = new Bundle();
        params.putString(key, value);
        SDKManager.getInstance().logFacebookEvent(eventName, params);
    }

    public void DoSdkLogEventToFireBase(Activity activity, Message msg)
    {
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk log FireBase event error: sdk is not init ok!");
            return;
        }

        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk log FireBase event args error:" + msg.obj);
            return;
        }

        // The name gets the "gg_" prefix, and the missing value defaults to "0" rather than to an
        // empty string.
        String eventName = "gg_" + args[0];     //加上前缀 gg_
        String key = args.length > 1 ? args[1] : "key1";
        String value = args.length > 2 ? args[2] : "0";

        Bundle params = new Bundle();
        params.putString(key, value);
        SDKManager.getInstance().logFireBaseEvent(eventName, params);
    }

    public void DoSdkLogEventToAppsFlyer(Activity activity, Message msg)
    {
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk log AppsFlyer event error: sdk is not init ok!");
            return;
        }

        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk log AppsFlyer event args error:" + msg.obj);
            return;
        }

        // The name gets the "af_" prefix; a missing key defaults to "key1" and a missing value to
        // "0".
        String eventName = "af_" + args[0];     //加上前缀 af_
        String key = args.length > 1 ? args[1] : "key1";
        String value = args.length > 2 ? args[2] : "0";

        Bundle params = new Bundle();
        params.putString(key, value);
        SDKManager.getInstance().logAppsFlyerEvent(eventName, params);
    }

    public void DoSdkLogEventToTiktok(Activity activity, Message msg)
    {
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk log Tiktok event error: sdk is not init ok!");
            return;
        }

        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk log Tiktok event args error:" + msg.obj);
            return;
        }

        // The name gets the "tt_" prefix; a missing key defaults to "key1" and a missing value to
        // "0".
        String eventName = "tt_" + args[0];     //加上前缀 tt_
        String key = args.length > 1 ? args[1] : "key1";
        String value = args.length > 2 ? args[2] : "0";

        Bundle params = new Bundle();
        params.putString(key, value);
        SDKManager.getInstance().logTikTokEvent(eventName, params);
    }

    public void DoSdkPay(Activity activity, Message msg)
    {
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk pay error: sdk is not init ok!");
            return;
        }

        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk pay args error:" + msg.obj);
            return;
        }
        Log.i(TAG, "sdk pay args:" + msg.obj);

        // The order also carries the current role data and, when extend was empty, a timestamp in
        // its place.
        OrderInfo orderInfo = GetOrderInfo(args);
        // Copied into locals so the payment callback reports the order number and product id of
        // this request, even if another order is built later.
        String orderNo = orderInfo.getOrderNo();
        String productId = orderInfo.getProductId();
        SDKManager.getInstance().pay(activity, orderInfo, new PaymentCallbackV2() {
            @Override
            public void onPaymentCompleted() {
                //支付完成回调
                OnSdkPaySuccess(orderNo, productId);
            }

            @Override
            public void onPaymentCanceled() {
                //支付取消回调
                OnSdkPayFailed("cancel", "");
            }

            @Override
            public void onPaymentFailed(ErrorInfo errorInfo) {
                // A failure carries the SDK message with result "fail"; a cancel above sends
                // "cancel" with an empty message.
                OnSdkPayFailed("fail", errorInfo.getErrorMsg());
            }
        });
    }

    //获取商品信息
    public void DoSdkGetGoodsInfo(Activity activity, Message msg){
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk get goods info error: sdk is not init ok!");
            return;
        }

        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk get goods info args error:" + msg.obj);
            return;
        }
        Log.i(TAG, "sdk get goods info args:" + msg.obj);

        // A comma-separated id list: "a,b" becomes the list ["a","b"]. An empty string is rejected
        // before any query.
        String producstIds = args[0];
        if (producstIds.isEmpty()){
            Log.e(TAG, "sdk get goods info args error: productIds is null!");
            return;
        }

        SDKManager.getInstance().getProductList(activity, Arrays.asList(producstIds.split(",")), new QueryProductCallback() {
            @Override
            public void onQuerySuccess(List<ProductInfo> list) {
                // A null or empty result is passed on as null, which OnSdkQueryGoodsSuccess turns
                // into an empty string for the game.
                if(list == null || list.isEmpty()){
                    OnSdkQueryGoodsSuccess(null);
                }
                else{
                    OnSdkQueryGoodsSuccess(list);
                }
            }

            @Override
            public void onQueryFailed(ErrorInfo errorInfo) {
                // A query failure is only logged; the game receives no message for it.
                Log.e(TAG, "sdk get goods info args error:" + errorInfo.getErrorMsg());
            }
        });
    }

    //激励视频: the param is the ad's scene tag; the video plays once it has loaded.
    public void DoSdkRewardedVideo(Activity activity, Message msg){
        if (!mIsSDKInit) {
            Log.e(TAG, "sdk rewarded video error: sdk is not init ok!");
            return;
        }
        Log.i(TAG, "sdk rewarded video args:" + (String)msg.obj);

        final RewardVideoInfo info = new RewardVideoInfo();
        // The first decoded argument becomes the ad scene tag, which is echoed back to the game on
        // success.
        info.setAdSceneTag(XGameUtil.ArgsDecode((String)msg.obj)[0]);
        SDKManager.getInstance().loadRewardedAd(activity, info, new RewardVideoCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Passes this same callback to showRewardedAd, so the play-finished, play-failed
                // and skipped events below belong to the same request.
                SDKManager.getInstance().showRewardedAd(activity, info, this);
            }

            @Override
            public void onRewardedAdLoadFailed(ErrorInfo errorInfo) {
                OnSdkRewardedVideoFailed(Integer.toString(errorInfo.getErrorCode()), errorInfo.getErrorMsg());
            }

            @Override
            public void onRewardedAdPlayFinished(RewardVideoData rewardVideoData) {
                // Success sends the scene tag straight to the game, not through a private OnSdk*
                // helper.
                ewanGameActivity.SendMessageToUnity("OnSdkRewardedVideoSuccess", info.getAdSceneTag());
            }

            @Override
            public void onRewardedAdPlayFailed(ErrorInfo errorInfo) {
                OnSdkRewardedVideoFailed(Integer.toString(errorInfo.getErrorCode()), errorInfo.getErrorMsg());
            }

            @Override
            public void onRewardedAdSkipped() {
                // A skip is reported as a failure whose code is the string "skipped" with an empty
                // message.
                OnSdkRewardedVideoFailed("skipped", "");
            }
        });
    }

    //进入用户中心
    public void DoSdkOpenPlatform(Activity activity, Message msg){
        // Sends the stored role data, or an empty RoleInfo if no role has been logged yet.
        SDKManager.getInstance().enterUserCenter(activity, GetRoleData());
    }

    //进入客服
    public void DoSdkOpenServices(Activity activity, Message msg){
        SDKManager.getInstance().enterCustomerServices(activity, GetRoleData());
    }

    //进入社区
    public void DoSdkOpenCommunity(Activity activity, Message msg){
        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk open community args error:" + msg.obj);
            return;
        }
        Log.i(TAG, "sdk open community args:" + msg.obj);

        String url = args[0];
        int platformId = 1;
        // Maps the community name to the SDK's platform id exactly as written; any other name
        // gives 0, so the initial value of 1 is always replaced.
        switch (url){
            case "facebook":
                platformId = 1;
                break;
            case "twitter":
                platformId = 2;
                break;
            case "naver_cafe":
                platformId = 3;
                break;
            case "line":
                platformId = 4;
                break;
            case "discord":
                platformId = 5;
                break;
            case "naver_game":
                platformId = 7;
                break;
            default:
                platformId = 0;
                break;
        }

        CommunityInfo communityInfo = new CommunityInfo();
        communityInfo.setPlatform(platformId);

        SDKManager.getInstance().enterCommunity(activity, communityInfo);
    }

    //获取用户推送token
    public String DoSdkGetFirebaseToken() {
        return SDKManager.getInstance().getFirebaseToken();
    }

    //获取第三方账号绑定状态
    public String DoSdkGetBindAccountStatus(){
        // The SDK's bind status is turned into a string with String.valueOf before it goes to the
        // game.
        return String.valueOf(SDKManager.getInstance().getBindAccountStatus());
    }

    public void DoSdkBindAccount(Activity activity, Message msg){
        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk bind account args error:" + msg.obj);
            return;
        }

        //注册绑定回调
        SDKManager.getInstance().registerBindCallback(new BindCallback(){
            @Override
            public void onBind(Bundle bundle) {
                //bundle:
                //bindType 绑定渠道类型
                //status 是否绑定成功
                int  bindType = bundle.getInt("bindType");
                // The bundle carries the keys bindType and status; both are passed on to the game
                // as strings.
                boolean status = bundle.getBoolean("status");
                OnSdkBindAccount(bindType, status);
            }
        });

        // args[0] must be a decimal integer; the callback is registered before bindAccount is
        // called so the bind result can be delivered.
        int bindType = Integer.parseInt(args[0]);
        BindConfig bindConfig = new BindConfig();
        bindConfig.setBindType(bindType);
        bindConfig.setShowLoading(true);
        SDKManager.getInstance().bindAccount(activity, bindConfig);
    }

    //获取已绑定的账号信息
    public void DoSdkGetBindInfo(Activity activity, Message msg){
        // Success sends result "ok" with the bind info's toString wrapped in braces; failure sends
        // "fail" with empty data and drops the SDK message.
        SDKManager.getInstance().getBindInfo(activity, new SuperCallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo userBindInfo) {
                OnSdkGetBindInfo("ok", userBindInfo);
            }

            @Override
            public void onFail(String s) {
                OnSdkGetBindInfo("fail", null);
            }
        });
    }

    //打开网页
    public void DoSdkOpenUrl(Activity activity, Message msg){
        String[] args = XGameUtil.ArgsDecode((String)msg.obj);
        if (args.length < 1) {
            Log.e(TAG, "sdk open url args error:" + msg.obj);
            return;
        }

        String url = args[0];
        boolean autoLogin = true;
        if (args.length > 1)
        {
            // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" turns
            // auto-login off; with no second argument it stays on.
            autoLogin = Boolean.valueOf(args[1]);
        }

        SDKManager.getInstance().openUrl(activity, url, autoLogin);
    }

    //获取隐私政策链接
    public String DoSdkGetPrivacyUrl(){
        return SDKManager.getInstance().getPrivacyUrl();
    }

    //获取用户协议链接
    public String DoSdkGetUserAgreementUrl(){
        return SDKManager.getInstance().getUserAgreementUrl();
    }

    //在弹窗中打开隐私政策
    public void DoSdkShowPrivacyContent(){
        SDKManager.getInstance().showPrivacyContent();
    }

    //在弹窗中打开用户协议
    public void DoSdkShowUserAgreementContent(){
        SDKManager.getInstance().showUserAgreementContent();
    }

    //开启客服消息定时拉取服务
    public void DoSdkStartCustomerServiceMsgHeartbeat()
    {
        CustomerServiceMsgConfig config = new CustomerServiceMsgConfig();
        // Messages are polled every 120 seconds until DoSdkStopCustomerServiceMsgHeartbeat is
        // called.
        config.setIntervalSeconds(2 * 60);      //拉取间隔，单位秒
        SDKManager.getInstance().startCustomerServiceMsgHeartbeat(config);
    }

    //停止客服消息定时拉取服务
    public void DoSdkStopCustomerServiceMsgHeartbeat()
    {
        SDKManager.getInstance().stopCustomerServiceMsgHeartbeat();
    }

    //******************* 工具方法 ******************
    public void DoSdkLogMessage(String openId)
    {
        //上报连接日志
        String formatMsg = "[Msg] OpenId：%s，Log：%s";
        // The parameter named openId fills the Log slot, while the stored mOpenId fills the OpenId
        // slot: with mOpenId "u1" and argument "connected" the text is "[Msg]
        // OpenId：u1，Log：connected".
        String message = String.format(formatMsg, mOpenId, openId);
        SDKManager.getInstance().logMessage(message);
    }

    public void DoSdkLogException(String openId)
    {
        //上报异常日志
        String formatMsg = "[Error] OpenId：%s，Log：%s";
        String message = String.format(formatMsg, mOpenId, openId);
        // The text is built the same way as in DoSdkLogMessage; the exception is only created and
        // handed to the SDK, never thrown here.
        SDKManager.getInstance().logException(new RuntimeException(message));
    }
    //***************** C# 调用方法结束 ******************

    //***************** 回调方法 *****************
    private void OnSdkInitSuccess(InitData initData)
    {
        // The flag is set first so gated calls work from this point on. mSubAppId starts from
        // InitData but is replaced by the DataInfo app id whenever getDataInfo returns non-null.
        mIsSDKInit = true;
        mSubAppId = initData.getAppId();
        mChannelId  = initData.getChannelId();
        mGameUrl = initData.getGameUrl();
        mAreaId  = initData.getAreaId();

        DataInfo dataInfo = SDKManager.getInstance().getDataInfo();
        if(dataInfo != null) {
            mSubAppId = dataInfo.getAppId();
            mSc = dataInfo.getSc();
            mExtc = dataInfo.getExtc();
            mBiz = dataInfo.getBiz();
            mDid = dataInfo.getDid();
            mTdUrl = dataInfo.getTdUrl();
        }

        Log.i("sdk", "AppId=" + mAppId + ",SubAppId=" + mSubAppId + ",ChannelId=" + mChannelId + ",GameUrl="+ mGameUrl + ",AreaId=" + mAreaId);
        // The game receives these ten values in this fixed order after the message name, so the
        // receiving side must read them by position.
        ewanGameActivity.SendMessageToUnity("OnSdkInitSuccess", mAppId, mSubAppId, mChannelId, mGameUrl, mAreaId, mSc, mExtc, mBiz, mDid, mTdUrl);
    }

    private void OnSdkInitFailed(ErrorInfo errorInfo)
    {
        // Failure resets the flag and forwards the numeric code as a string together with the SDK
        // message.
        mIsSDKInit = false;
        int errorCode = errorInfo.getErrorCode();
        String errorMsg = errorInfo.getErrorMsg();
        Log.e("sdk", "android sdk DoSdkInit errorCode = " + errorCode + ",errorMsg=" + errorMsg);
        ewanGameActivity.SendMessageToUnity("OnSdkInitFailed", Integer.toString(errorCode), errorMsg);
    }

    private void OnSdkLoginSuccess(UserData userData)
    {
        // A null userData keeps the previous values of all fields, and success is still reported
        // with them.
        if (userData != null)
        {
            mOpenId = userData.getOpenId();
            mToken = userData.getToken();
            mTimestamp = userData.getTimestamp();
            mSign = userData.getSign();
            mUsername = userData.getUsername();
            mIsFirstOpen = userData.isFirstOpen();
            mAreaId = userData.getAreaId();
            mIsAuth = userData.isAuth();
            mBirthday = userData.getBirthday();
            mGender = userData.getGender();
            mAge = userData.getAge();

            UserInfo userInfo = userData.getUserInfo();
            if (userInfo != null)
            {
                mChannelUid = userInfo.getChannelUid();
                mNickName = userInfo.getNickName();
                mUserType = userInfo.getUserType();
            }
        }

        String callback_name = "OnSdkLoginSuccess";
        // The name is chosen before mIsRelogin is reset, so one relogin request produces exactly
        // one OnSdkRelogin message.
        if (mIsRelogin) {
            callback_name = "OnSdkRelogin";
        }
        
        mIsLogin = true;
        mIsRelogin = false;
        Log.i("quick sdk", "OpenId="+mOpenId+",Timestamp="+mTimestamp);
        // Fourteen values follow the name in fixed order; booleans and numbers are sent as their
        // string forms, for example mGender 2 as "2".
        ewanGameActivity.SendMessageToUnity(callback_name, mOpenId, mToken, Long.toString(mTimestamp), mSign, mUsername, Boolean.toString(mIsFirstOpen), mAreaId, String.valueOf(mIsAuth), mBirthday, String.valueOf(mGender), mChannelUid, mNickName, String.valueOf(mAge), String.valueOf(mUserType));
    }

    private void OnSdkLoginFailed(String result, String errorMsg)
    {
        ewanGameActivity.SendMessageToUnity("OnSdkLoginFailed", result, errorMsg);
    }

    /**
     * Fills the same fields as a login success but changes neither mIsLogin nor mIsRelogin and
     * always reports OnSdkSwitchAccount.
     */
    private void OnSdkSwitchAccount(UserData userData)
    {
        if (userData != null)
        {
            mOpenId = userData.getOpenId();
            mToken = userData.getToken();
            mTimestamp = userData.getTimestamp();
            mSign = userData.getSign();
            mUsername = userData.getUsername();
            mIsFirstOpen = userData.isFirstOpen();
            mAreaId = userData.getAreaId();
            mIsAuth = userData.isAuth();
            mBirthday = userData.getBirthday();
            mGender = userData.getGender();
            mAge = userData.getAge();

            UserInfo userInfo = userData.getUserInfo();
            if (userInfo != null)
            {
                mChannelUid = userInfo.getChannelUid();
                mNickName = userInfo.getNickName();
                mUserType = userInfo.getUserType();
            }
        }

        String callback_name = "OnSdkSwitchAccount";
        ewanGameActivity.SendMessageToUnity(callback_name, mOpenId, mToken, Long.toString(mTimestamp), mSign, mUsername, Boolean.toString(mIsFirstOpen), mAreaId, String.valueOf(mIsAuth), mBirthday, String.valueOf(mGender), mChannelUid, mNickName, String.valueOf(mAge), String.valueOf(mUserType));
    }

    private void OnSdkLogoutSuccess()   //调用游戏的注销接口
    {
        // Only the open id, token and login flag are cleared; other profile fields keep their last
        // values until the next login.
        mOpenId = "";
        mToken = "";
        mIsLogin = false;
        ewanGameActivity.SendMessageToUnity("OnSdkLogoutSuccess", "ok");
    }

    private void OnSdkLogoutFailed()    //调用游戏的注销接口
    {
        ewanGameActivity.SendMessageToUnity("OnSdkLogoutFailed", "fail");
    }

    private void OnSdkPaySuccess(String orderId, String goodsId)
    {
        ewanGameActivity.SendMessageToUnity("OnSdkPaySuccess", orderId, goodsId);
    }

    private void OnSdkPayFailed(String result, String errorMsg)
    {
        ewanGameActivity.SendMessageToUnity("OnSdkPayFailed", result, errorMsg);
    }

    private void OnSdkRewardedVideoFailed(String result, String errorMsg)
    {
        ewanGameActivity.SendMessageToUnity("OnSdkRewardedVideoFailed", result, errorMsg);
    }

    /**
     * Builds a bracketed list from each product's toString wrapped in braces, with commas between:
     * two products give "[{p1},{p2}]", while null or empty gives "".
     */
    private void OnSdkQueryGoodsSuccess(List<ProductInfo> list){
        String jsonString = "";
        if (list != null && ! list.isEmpty()){
            jsonString += "[";

            for (int i=0;i<list.size(); i++){
                ProductInfo productInfo = list.get(i);
                jsonString += "{";
                jsonString += productInfo.toString();
                jsonString += "}";

                if (list.size() > 1 && i < list.size()-1){
                    jsonString += ",";
                }
            }
            jsonString += "]";
        }

        ewanGameActivity.SendMessageToUnity("OnSdkQueryGoodsSuccess", jsonString);
    }

    private void OnSdkBindAccount(int bindType, boolean status){
        ewanGameActivity.SendMessageToUnity("OnSdkBindAccount", String.valueOf(bindType), String.valueOf(status));
    }

    /**
     * Wraps the bind info's toString in braces, or sends an empty string when it is null.
     */
    private void OnSdkGetBindInfo(String result, UserBindInfo userBindInfo){
        String data = "";
        if (userBindInfo != null){
            data += "{";
            data += userBindInfo.toString();
            data += "}";
        }
        ewanGameActivity.SendMessageToUnity("OnSdkGetBindInfo", result, data);
    }

    private void OnSdkSetDefaultLanguage(String result){
        ewanGameActivity.SendMessageToUnity("OnSdkSetDefaultLanguage", result);
    }

    /**
     * The unread flag reaches the game as "true" or "false".
     */
    private void OnSdkCustomerServiceMsg(boolean result){
        ewanGameActivity.SendMessageToUnity("OnSdkCustomerServiceMsg", String.valueOf(result));
    }
}
