/*
 * Builds and sends the SDK's server requests for activation, init, login, registration, orders,
 * payment validation, reporting and customer service. Most public methods pass a null tag to a
 * private *WithTag twin. That twin fills a TreeMap with app and device fields from getBaseParams,
 * often adds the user's ids through buildUserParams, then adds a protocol code and call-specific
 * fields. It hands the map, plus a separate map holding only "lid", to an ApiRequest subclass.
 * Retries work by re-entering the same twin with a new tag, which rebuilds every parameter from
 * current state.
 */
package com.ew.intl.api;

import android.content.Context;
import android.text.TextUtils;

import com.ew.intl.bean.ActivateData;
import com.ew.intl.bean.BindAccountData;
import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.bean.GlobalData;
import com.ew.intl.bean.HwValidateData;
import com.ew.intl.bean.InheritanceCodeData;
import com.ew.intl.bean.InitData;
import com.ew.intl.bean.PlatUserData;
import com.ew.intl.bean.UserData;
import com.ew.intl.open.Callback;
import com.ew.intl.open.CollectInfo;
import com.ew.intl.open.EwCustomerServiceMsgData;
import com.ew.intl.open.GoogleOrderValidationData;
import com.ew.intl.open.GooglePayInfo;
import com.ew.intl.open.HwpLoad;
import com.ew.intl.open.IWPFactory;
import com.ew.intl.open.OrderData;
import com.ew.intl.open.OstValidateData;
import com.ew.intl.open.PayErrorInfo;
import com.ew.intl.open.SXValidateData;
import com.ew.intl.open.SdkProductInfo;
import com.ew.intl.open.ShareData;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.open.WPData;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.vnbh.IdentityInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Has only static members and no mutable fields, so each call builds fresh maps and shares state
 * only through singletons such as DataManager, DeviceUtil and BehaviourManager.
 */
public class EwApiRequests {
    private static final String TAG = com.ew.intl.util.LogUtil.makeTag("EwApi");
    /**
     * Used only as the appKey part of the signed text in activate and init; it is never put into a
     * parameter map.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Goes both into the sdkversionid parameter and into the signed text, so the two always carry
     * the same number.
     */
    private static final int SDK_VER = 559;

    // protocol constants
    private static final int PROTOCOL_ACTIVATE = 100001;
    /**
     * Each protocol code is written into the "protocol" parameter as a decimal string and is also
     * passed to the request's constructor; the two must stay paired for a call.
     */
    private static final int PROTOCOL_INIT = 100002;
    private static final int PROTOCOL_REGISTER = 100003;
    private static final int PROTOCOL_CREATE_ORDER = 100005;
    private static final int PROTOCOL_LOGOUT = 100007;
    private static final int PROTOCOL_GP_VALIDATE = 100016;
    private static final int PROTOCOL_SHAR = 100022;
    private static final int PROTOCOL_COLLECT = 100023;
    private static final int PROTOCOL_PRODUCT_LIST = 100025;
    private static final int PROTOCOL_BIND_ACCOUNT = 100027;
    private static final int PROTOCOL_THIRD_LOGIN = 100028;
    private static final int PROTOCOL_QUERY_INHERITANCE_CODE = 100034;
    private static final int PROTOCOL_LOGIN_BY_INHERITANCE_CODE = 100033;
    private static final int PROTOCOL_ALL_PRODUCT_LIST = 100036;
    private static final int PROTOCOL_VALIDATE_HW = 100037;
    private static final int PROTOCOL_SX_VALIDATE = 100040;
    private static final int PROTOCOL_VALIDATE_OST = 100038;
    private static final int PROTOCOL_REPORT_EVENT = 100060;
    private static final int PROTOCOL_SUBMIT_IDENTITY = 100061;
    private static final int PROTOCOL_SEND_PHONE_CODE = 100062;
    private static final int PROTOCOL_VERIFY_PHONE_CODE = 100063;
    /**
     * Used only by reportReviewsShowTime, which sends it through a GenericRequest of type "init".
     */
    private static final int SHOW_MISSION_WATCH = 100070;

    /**
     * Used only by requestWpData.
     */
    private static final int PROTOCOL_WP_LOGIN = 500001;

    /**
     * Used only by reportPayError, which sends once with no tag and no retry.
     */
    private static final int PUT_PAY_ERROR = 100080;

    // query parameters keys
    private static final String PROTOCOL = "protocol";
    /**
     * These constants are the map keys handed to the request objects. The literal text is what
     * every request carries, so changing a string changes the key on every call that uses it.
     */
    private static final String CHANNEL_TYPE = "channeltype";
    private static final String OPEN_ID = "openid";
    private static final String USER_ID = "userid";
    private static final String SESSION_ID = "sessionid";
    private static final String ORDER_NUM = "ordernum";
    private static final String GOOGLE_ORDER_NUM = "googleordernum";
    private static final String PACKAGE_NAME = "packagename";
    private static final String PAY_TYPE = "paytype";
    private static final String GOOGLE_PRODUCT_ID = "productid";
    private static final String TOKEN = "token";
    private static final String ACCESS_TOKEN = "accesstoken";
    private static final String RECEIPT = "receipt";
    private static final String SIGNATURE = "signature";
    private static final String FB_USER_ID = "fbuserid";
    private static final String TYPE = "type";
    private static final String TEXT = "text";
    private static final String SOURCE = "source";
    /**
     * Unlike most keys this one is camel case; the plat* methods always put the Integer 1 under
     * it.
     */
    private static final String SOURCE_TYPE = "sourceType";
    private static final String TO_LANGUAGE = "tolanguage";
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String FAIL_MSG = "failmsg";
    private static final String RESULT = "result";
    private static final String TT_USER_ID = "ttuserid";
    private static final String PAY_BILL = "paybill";
    private static final String GAME_BILL = "gamebill";
    private static final String CURRENCY = "currency";
    private static final String AF_ID = "afid";
    private static final String USERNAME = "username";
    private static final String SUBJECT = "subject";
    private static final String SERVER_NAME = "servername";
    /**
     * Public so that other classes can read or put the same reqId and did keys.
     */
    public static final String REQ_ID = "reqId";
    public static final String DEVICE_ID = "did";
    private static final String ROLE_ID = "roleid";
    private static final String ROLE_NAME = "rolename";
    private static final String IOS_FLAG = "iosflag";
    private static final String APP_ID = "appid";
    private static final String PACKET_ID = "packetid";
    private static final String GAME_VERSION = "gameversion";
    private static final String APP_SERVER_ID = "appserverid";
    private static final String CUSTOM_INFO = "custominfo";
    private static final String GAME_AREA_ID = "gameareaid";
    private static final String BIZ_CENTER = "bizCenter";
    private static final String SDK_VERSION_ID = "sdkversionid";
    private static final String SYS_VERSION = "sysversion";
    private static final String PLAT = "plat";
    private static final String LANGUAGE = "language";
    private static final String IMEI = "imei";
    private static final String IMSI = "imsi";
    private static final String MAC = "mac";
    private static final String DEVICE_CODE = "devicecode";
    private static final String IS_FAST_REG = "isfastreg";
    private static final String DATA_FLAG = "dataflag";
    private static final String COUNTRY_CODE = "countrycode";
    private static final String GAME_VERSION_CODE = "gameversioncode";
    private static final String MODEL = "model";
    private static final String SIGN = "sign";
    private static final String TIMESTAMP = "timestamp";
    private static final String RESOLUTION = "resolution";
    private static final String AD_ID = "adid";
    private static final String OLD_PASSWORD = "oldpassword";
    private static final String NEW_PASSWORD = "newpassword";
    private static final String INHERITANCE_CODE = "inheritancecode";
    private static final String PLUGIN = "plugin";
    private static final String PURCHASE_TOKEN = "purchasetoken";
    private static final String PURCHASE_ID = "purchaseid";
    private static final String P_TOKEN = "ptoken";
    private static final String EXTEND = "extend";
    private static final String THIRD_NAME = "tname";
    private static final String THIRD_UID = "tuid";
    private static final String THIRD_TOKEN = "ttoken";
    private static final String THIRD_SECRET = "tsecret";
    private static final String THIRD_DISPLAY_NAME = "displayName";
    private static final String ACCOUNT_TYPE = "accounttype";
    private static final String AD_TYPE = "adtype";

    /**
     * PROPERTIES, COMBAT_VAL and VIP_LEVEL are filled from ZFConfig in requestWpData; VIP_LEVEL
     * and LEVEL are also used by collect.
     */
    private static final String PROPERTIES = "properties";
    private static final String COMBAT_VAL = "combatval";
    private static final String VIP_LEVEL = "viplevel";
    private static final String LEVEL = "level";
    /**
     * createOrder always sends these two keys as empty strings.
     */
    private static final String CARD_NO = "cardno";
    private static final String CARD_PWD = "cardpwd";
    /**
     * Carries the verification code in platResetPassword, platRegister and platCheckCode.
     */
    private static final String V_CODE = "vcode";
    private static final String STATUS = "status";
    private static final String SECRET = "secret";

    /**
     * 激活接口调用
     */
    public static void activate(Context context, Callback<ActivateData> callback) {
        // A null tag marks the first attempt; a non-null tag only ever arrives from the retry
        // lambda below.
        activateWithTag(context, null, callback);
    }

    /**
     * Builds a signed activation request. A retry re-enters this method, so the stored-activation
     * check, the device upload, the timestamp and the signature are all redone on every attempt.
     */
    private static void activateWithTag(Context context, String tag, Callback<ActivateData> callback) {
        // 已激活则不再请求
        if (!com.ew.intl.util.StringUtil.isEmpty((CharSequence) com.ew.intl.util.SpUtil.getString("activation", ""))) {
            return;
        }
        // Runs on every attempt that passes the check, before the parameters are assembled.
        com.ew.intl.behaviour.BehaviourManager.getInstance().uploadDeviceData();
        // One value feeds both the signature and the timestamp parameter, so the two always agree.
        // For example, curr = 123456 signs "...|559|123456" and sends timestamp 123456.
        long curr = System.currentTimeMillis();
        GlobalData global = com.ew.intl.data.DataManager.getInstance().getGlobalData(context);
        // The arguments go in the order appId, clientKey, packetId, appKey; signString joins them
        // in a different order.
        String sign = signString(global.getAppId(), global.getClientKey(), global.getPacketId(), APP_KEY, curr);

        Map<String, Object> params = getBaseParams(context);
        params.put(TIMESTAMP, curr);
        params.put(PROTOCOL, String.valueOf(PROTOCOL_ACTIVATE));
        // Resolution is always sent empty here.
        params.put(RESOLUTION, "");
        params.put(SIGN, sign);
        ApiRequest<ActivateData> request = new ActivateRequest(PROTOCOL_ACTIVATE);
        request.setParams(params);
        // Only activate and init attach this extra, and both use the app id as its value.
        request.putExtra("requestid", global.getAppId());
        // Kept separate from the main map; see getCommonParams.
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        // 回调给出新的tag时以该tag重新请求
        request.setCallbackWithRetry(callback, newTag -> activateWithTag(context, newTag, callback)).execute();
    }

    /**
     * 平台账号登录
     */
    public static void loginAccount(Context context, String username, String password, Callback<UserData> callback) {
        // Entry point for a username/password login; the first attempt has no tag.
        loginAccountWithTag(context, username, password, null, callback);
    }

    /**
     * Sends an account login under PROTOCOL_REGISTER with base parameters only. buildUserParams is
     * not applied, so no userid, openid or sessionid is included.
     */
    private static void loginAccountWithTag(Context context, String username, String password, String tag,
                                            Callback<UserData> callback) {
        Map<String, Object> params = getBaseParams(context);
        params.put(PROTOCOL, String.valueOf(PROTOCOL_REGISTER));
        // A null username or password is sent as an empty string rather than as a null value; no
        // other login path in this class does this.
        params.put(USERNAME, com.ew.intl.util.StringUtil.emptyIfNull(username));
        params.put(PASSWORD, com.ew.intl.util.StringUtil.emptyIfNull(password));
        // These flags are fixed at "0". IMSI is already "" from getBaseParams and is set to ""
        // again here.
        params.put(IOS_FLAG, "0");
        params.put(APP_SERVER_ID, "0");
        params.put(IS_FAST_REG, "0");
        params.put(IMSI, "");
        params.put(RESOLUTION, "");
        // Passes true and -1 as its extra arguments. thirdPartyLogin passes false and the
        // third-party account type, and loginWithInheritance passes the caller's flag and -2.
        ApiRequest<UserData> request = new LoginRequest(PROTOCOL_REGISTER, true, -1);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> loginAccountWithTag(context, username, password, newTag, callback)).execute();
    }

    /**
     * Lists the optional plugins present in this build as a comma-separated string for the init
     * request. It is recomputed on every call.
     */
    private static String getPluginNames() {
        List<String> plugins = new ArrayList<>();
        // The instance is made only to test whether the factory class can be created. A null
        // result leaves "wp" out of the list.
        if (com.ew.intl.util.reflect.ReflectUtil.newInstance("com.ew.intl.open.WPFactory", IWPFactory.class) != null) {
            plugins.add("wp");
        }
        if (com.ew.intl.ost.OstManager.getInstance().isAvailable()) {
            plugins.add("ost");
        }
        // With both plugins the result is "wp,ost"; with one it is that name alone; with none it
        // is an empty string.
        return TextUtils.join(",", plugins);
    }

    /**
     * 初始化接口调用
     */
    public static void initSdk(Context context, Callback<InitData> callback) {
        // First attempt carries no tag.
        initSdkWithTag(context, null, callback);
    }

    /**
     * Signs in the same way as activateWithTag but has no stored-activation check, so it sends on
     * every call. It also adds the plugin list and the iOS flag.
     */
    private static void initSdkWithTag(Context context, String tag, Callback<InitData> callback) {
        long curr = System.currentTimeMillis();
        GlobalData global = com.ew.intl.data.DataManager.getInstance().getGlobalData(context);
        String sign = signString(global.getAppId(), global.getClientKey(), global.getPacketId(), APP_KEY, curr);

        Map<String, Object> params = getBaseParams(context);
        params.put(TIMESTAMP, curr);
        params.put(PROTOCOL, String.valueOf(PROTOCOL_INIT));
        params.put(IOS_FLAG, "0");
        // Because the retry re-enters this method, each attempt reports plugin availability as it
        // stands at that moment.
        params.put(PLUGIN, getPluginNames());
        params.put(SIGN, sign);
        ApiRequest<InitData> request = new InitRequest(PROTOCOL_INIT);
        request.setParams(params);
        request.putExtra("requestid", global.getAppId());
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> initSdkWithTag(context, newTag, callback)).execute();
    }

    public static void logout(Context context, Callback<Void> callback) {
        // First attempt carries no tag.
        logoutWithTag(context, null, callback);
    }

    /**
     * Identifies the session to end by the userid, openid and sessionid that buildUserParams reads
     * from GlobalData.
     */
    private static void logoutWithTag(Context context, String tag, Callback<Void> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_LOGOUT));
        ApiRequest<Void> request = new LogoutRequest(PROTOCOL_LOGOUT);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> logoutWithTag(context, newTag, callback)).execute();
    }

    /**
     * 为当前账号提交继承码
     */
    public static void queryInheritance(Context context, String inheritanceCode, Callback<InheritanceCodeData> callback) {
        // First attempt carries no tag.
        queryInheritanceCodeWithTag(context, inheritanceCode, null, callback);
    }

    /**
     * Sends the caller's inheritance code together with the username stored in the current account
     * data and the session ids.
     */
    private static void queryInheritanceCodeWithTag(Context context, String inheritanceCode, String tag,
                                                    Callback<InheritanceCodeData> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_QUERY_INHERITANCE_CODE));
        // Taken from DataManager's account data, not from a parameter, so it reflects whichever
        // account is stored when the call is made.
        params.put(USERNAME, com.ew.intl.data.DataManager.getInstance().getAccountData(context).getUsername());
        params.put(INHERITANCE_CODE, inheritanceCode);
        ApiRequest<InheritanceCodeData> request = new InheritanceCodeRequest(PROTOCOL_QUERY_INHERITANCE_CODE);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> queryInheritanceCodeWithTag(context, inheritanceCode, newTag, callback)).execute();
    }

    /**
     * 查询商品列表
     */
    public static void queryProductList(Context context, Callback<List<SdkProductInfo>> callback) {
        // First attempt carries no tag.
        queryProductListWithTag(context, null, callback);
    }

    /**
     * Uses base parameters only, with no user ids. It shares ProductListRequest with
     * queryAllProductsWithTag, and the two differ only in protocol code.
     */
    private static void queryProductListWithTag(Context context, String tag, Callback<List<SdkProductInfo>> callback) {
        Map<String, Object> params = getBaseParams(context);
        params.put(PROTOCOL, String.valueOf(PROTOCOL_PRODUCT_LIST));
        ApiRequest<List<SdkProductInfo>> request = new ProductListRequest(PROTOCOL_PRODUCT_LIST);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> queryProductListWithTag(context, newTag, callback)).execute();
    }

    /**
     * 查询所有产品
     */
    public static void queryAllProducts(Context context, Callback<List<SdkProductInfo>> callback) {
        // First attempt carries no tag.
        queryAllProductsWithTag(context, null, callback);
    }

    /**
     * Same shape as queryProductListWithTag but under PROTOCOL_ALL_PRODUCT_LIST.
     */
    private static void queryAllProductsWithTag(Context context, String tag, Callback<List<SdkProductInfo>> callback) {
        Map<String, Object> params = getBaseParams(context);
        params.put(PROTOCOL, String.valueOf(PROTOCOL_ALL_PRODUCT_LIST));
        ApiRequest<List<SdkProductInfo>> request = new ProductListRequest(PROTOCOL_ALL_PRODUCT_LIST);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> queryAllProductsWithTag(context, newTag, callback)).execute();
    }

    /**
     * 平台重置密码
     */
    public static void platResetPassword(String username, String password, String vcode, Callback<Void> callback) {
        // First attempt carries no tag.
        platResetPasswordWithTag(username, password, vcode, null, callback);
    }

    /**
     * Each plat* method starts from an empty TreeMap with no protocol, app, device or session
     * fields. It sends only its own fields plus source and sourceType, and the request class alone
     * tells the calls apart.
     */
    private static void platResetPasswordWithTag(String username, String password, String vcode, String tag,
                                                 Callback<Void> callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put(USERNAME, username);
        params.put(PASSWORD, password);
        params.put(V_CODE, vcode);
        // Read from the SDK config on each attempt, so a retry picks up the current value.
        params.put(SOURCE, com.ew.intl.data.DataManager.getInstance().getSdkConfig().getSource());
        params.put(SOURCE_TYPE, 1);
        PlatResetPasswordRequest request = new PlatResetPasswordRequest();
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> platResetPasswordWithTag(username, password, vcode, newTag, callback)).execute();
    }

    /**
     * 分享
     */
    public static void share(Context context, int type, Callback<ShareData> callback) {
        // Sends once with no tag and no retry lambda, so a new tag from the request layer does not
        // repeat this call.
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_SHAR));
        // The integer share type is sent as its decimal string.
        params.put(TYPE, String.valueOf(type));
        ApiRequest<ShareData> request = new ShareRequest(PROTOCOL_SHAR);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setCallback(callback).execute();
    }

    /**
     * 验证sx订单
     */
    public static void validateSxOrder(Context context, String orderNum, String productId, String purchaseId,
                                       Callback<SXValidateData> callback) {
        // First attempt carries no tag.
        validateSxOrderWithTag(context, orderNum, productId, purchaseId, null, callback);
    }

    /**
     * Sends the order number, product id, purchase id and app package name with the session ids.
     */
    private static void validateSxOrderWithTag(Context context, String orderNum, String productId, String purchaseId,
                                               String tag, Callback<SXValidateData> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_SX_VALIDATE));
        params.put(ORDER_NUM, orderNum);
        params.put(GOOGLE_PRODUCT_ID, productId);
        params.put(PURCHASE_ID, purchaseId);
        params.put(PACKAGE_NAME, context.getPackageName());
        SxValidateRequest request = new SxValidateRequest(PROTOCOL_SX_VALIDATE);
        ((ApiRequest) request).setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> validateSxOrderWithTag(context, orderNum, productId, purchaseId, newTag, callback)).execute();
    }

    /**
     * 平台注册（不带验证码）
     */
    public static void platDirectRegister(String username, String password, Callback<PlatUserData> callback) {
        // First attempt carries no tag.
        platDirectRegisterWithTag(username, password, null, callback);
    }

    /**
     * Differs from platRegisterWithTag only in having no vcode and in using
     * PlatDirectRegisterRequest, which must be a subtype of PlatRegisterRequest to be assigned
     * here.
     */
    private static void platDirectRegisterWithTag(String username, String password, String tag,
                                                  Callback<PlatUserData> callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put(USERNAME, username);
        params.put(PASSWORD, password);
        params.put(SOURCE, com.ew.intl.data.DataManager.getInstance().getSdkConfig().getSource());
        params.put(SOURCE_TYPE, 1);
        PlatRegisterRequest request = new PlatDirectRegisterRequest();
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> platDirectRegisterWithTag(username, password, newTag, callback)).execute();
    }

    /**
     * 平台登录[通过账号]（不带验证码）
     */
    public static void platAccountLogin(String username, String password, Callback<PlatUserData> callback) {
        // First attempt carries no tag.
        platAccountLoginWithTag(username, password, null, callback);
    }

    /**
     * Builds the same map as platLoginWithTag; only the request class differs.
     */
    private static void platAccountLoginWithTag(String username, String password, String tag,
                                                Callback<PlatUserData> callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put(USERNAME, username);
        params.put(PASSWORD, password);
        params.put(SOURCE, com.ew.intl.data.DataManager.getInstance().getSdkConfig().getSource());
        params.put(SOURCE_TYPE, 1);
        PlatAccountLoginRequest request = new PlatAccountLoginRequest();
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> platAccountLoginWithTag(username, password, newTag, callback)).execute();
    }

    /**
     * 平台注册（带验证码）
     */
    public static void platRegister(String username, String password, String vcode, Callback<PlatUserData> callback) {
        // First attempt carries no tag.
        platRegisterWithTag(username, password, vcode, null, callback);
    }

    /**
     * Registration with a verification code: username, password and vcode plus source and
     * sourceType 1.
     */
    private static void platRegisterWithTag(String username, String password, String vcode, String tag,
                                            Callback<PlatUserData> callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put(USERNAME, username);
        params.put(PASSWORD, password);
        params.put(V_CODE, vcode);
        params.put(SOURCE, com.ew.intl.data.DataManager.getInstance().getSdkConfig().getSource());
        params.put(SOURCE_TYPE, 1);
        PlatRegisterRequest request = new PlatRegisterRequest();
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> platRegisterWithTag(username, password, vcode, newTag, callback)).execute();
    }

    /**
     * 第三方登录
     */
    public static void thirdPartyLogin(Context context, ThirdUserInfo thirdUserInfo, Callback<UserData> callback) {
        // First attempt carries no tag.
        thirdPartyLoginWithTag(context, thirdUserInfo, null, callback);
    }

    /**
     * Sends the third-party credentials together with the stored username and the current session
     * ids, and uses the same fixed flags as loginAccountWithTag.
     */
    private static void thirdPartyLoginWithTag(Context context, ThirdUserInfo thirdUserInfo, String tag,
                                               Callback<UserData> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_THIRD_LOGIN));
        params.put(USERNAME, com.ew.intl.data.DataManager.getInstance().getAccountData(context).getUsername());
        params.put(IOS_FLAG, "0");
        params.put(APP_SERVER_ID, "0");
        params.put(IS_FAST_REG, "0");
        params.put(IMSI, "");
        params.put(RESOLUTION, "");
        // All five third-party fields are copied as returned by ThirdUserInfo, with no null
        // substitution.
        params.put(THIRD_NAME, thirdUserInfo.getThirdName());
        params.put(THIRD_UID, thirdUserInfo.getThirdUid());
        params.put(THIRD_TOKEN, thirdUserInfo.getThirdToken());
        params.put(THIRD_SECRET, thirdUserInfo.getThirdSecret());
        params.put(THIRD_DISPLAY_NAME, thirdUserInfo.getThirdDisplayName());
        // The account type is sent as a string and is also passed as an int to LoginRequest.
        params.put(ACCOUNT_TYPE, String.valueOf(thirdUserInfo.getAccountType()));
        ApiRequest<UserData> request = new LoginRequest(PROTOCOL_THIRD_LOGIN, false, thirdUserInfo.getAccountType());
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> thirdPartyLoginWithTag(context, thirdUserInfo, newTag, callback)).execute();
    }

    /**
     * 创建订单
     */
    public static void createOrder(Context context, ZFConfig config, String gameBill, String currency, int payType,
                                   Callback<OrderData> callback) {
        // First attempt carries no tag.
        createOrderWithTag(context, config, gameBill, currency, payType, null, callback);
    }

    /**
     * Sends the caller's map as body parameters, without base, user or protocol fields. It has no
     * tag or retry, and only the "lid" common parameters are added.
     */
    public static void sendRawRequest(Map<String, Object> paramMap, Callback<String> callback) {
        RawStringRequest request = new RawStringRequest();
        request.setBodyParams(paramMap);
        request.setCommonParams(getCommonParams());
        request.setCallback(callback).execute();
    }

    /**
     * Builds the order from ZFConfig. Both amounts are converted to whole cents before the request
     * object exists, so a bad amount fails before anything is sent.
     */
    private static void createOrderWithTag(Context context, ZFConfig config, String gameBill, String currency,
                                           int payType, String tag, Callback<OrderData> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_CREATE_ORDER));
        params.put(APP_SERVER_ID, config.getServerId());
        params.put(SERVER_NAME, config.getServerName());
        params.put(ROLE_ID, config.getRoleId());
        params.put(ROLE_NAME, config.getRoleName());
        params.put(PAY_TYPE, String.valueOf(payType));
        params.put(SUBJECT, config.getProductName());
        // For example, a price of "6.99" becomes "699" and "0.005" becomes "1" after half-up
        // rounding.
        params.put(PAY_BILL, toCentsString(config.getPrice()));
        params.put(GAME_BILL, toCentsString(gameBill));
        params.put(CURRENCY, currency);
        params.put(GOOGLE_PRODUCT_ID, config.getProductId());
        params.put(CARD_NO, "");
        params.put(CARD_PWD, "");
        params.put(IMSI, "");
        // The config's order value goes under custominfo.
        params.put(CUSTOM_INFO, config.getOrder());
        ApiRequest<OrderData> request = new CreateOrderRequest(PROTOCOL_CREATE_ORDER);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> createOrderWithTag(context, config, gameBill, currency,
                payType, newTag, callback)).execute();
    }

    public static void addServiceReport(Map<String, Object> paramMap, Callback<Void> callback) {
        // Sends only the caller's map to the "cs" service path, with no base or user fields and no
        // retry.
        ServiceReportRequest request = new ServiceReportRequest("cs", "/service-api/abroad/add-report");
        request.setParams(paramMap);
        request.setCommonParams(getCommonParams());
        request.setCallback(callback).execute();
    }

    /**
     * 验证谷歌订单
     */
    public static void validateGoogleOrder(Context context, GooglePayInfo info, Callback<GoogleOrderValidationData> callback,
                                           boolean isSync) {
        // First attempt carries no tag.
        validateGoogleOrderWithTag(context, info, null, callback, isSync);
    }

    /**
     * Sends Google purchase data for server-side validation, together with the session ids and the
     * app package name.
     */
    private static void validateGoogleOrderWithTag(Context context, GooglePayInfo info, String tag,
                                                   Callback<GoogleOrderValidationData> callback, boolean isSync) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_GP_VALIDATE));
        params.put(APP_SERVER_ID, info.getServerId());
        params.put(TOKEN, info.getToken());
        params.put(ORDER_NUM, info.getOrder());
        params.put(GOOGLE_ORDER_NUM, info.getGoogleOrder());
        // The real price is passed as given, with no cents conversion, unlike createOrderWithTag.
        params.put(PAY_BILL, info.getRealPrice());
        params.put(GOOGLE_PRODUCT_ID, info.getGoogleProductId());
        // The purchase's original JSON goes under "receipt" and its signature under "signature".
        params.put(RECEIPT, info.getOriginalJson());
        params.put(SIGNATURE, info.getSignature());
        params.put(PACKAGE_NAME, context.getPackageName());
        ApiRequest<GoogleOrderValidationData> request = new GoogleOrderValidateRequest(PROTOCOL_GP_VALIDATE);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> validateGoogleOrderWithTag(context, info, newTag, callback, isSync)).execute();
    }

    /**
     * 发送手机验证码
     */
    public static void sendPhoneCode(Context context, String phoneNumber, Callback<Void> callback) {
        // First attempt carries no tag.
        sendPhoneCodeWithTag(context, phoneNumber, null, callback);
    }

    /**
     * The phone number goes under the literal key "phoneNum", which is also used by submitRealName
     * and verifyPhoneCode. The request is a GenericRequest of type "login".
     */
    private static void sendPhoneCodeWithTag(Context context, String phoneNumber, String tag, Callback<Void> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_SEND_PHONE_CODE));
        params.put("phoneNum", phoneNumber);
        GenericRequest request = new GenericRequest(PROTOCOL_SEND_PHONE_CODE, "login");
        ((ApiRequest) request).setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> sendPhoneCodeWithTag(context, phoneNumber, newTag, callback)).execute();
    }

    /**
     * 平台登录
     */
    public static void platLogin(String username, String password, Callback<PlatUserData> callback) {
        // First attempt carries no tag.
        platLoginWithTag(username, password, null, callback);
    }

    /**
     * Username and password plus source and sourceType 1; it builds the same map as
     * platAccountLoginWithTag but uses PlatLoginRequest.
     */
    private static void platLoginWithTag(String username, String password, String tag, Callback<PlatUserData> callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put(USERNAME, username);
        params.put(PASSWORD, password);
        params.put(SOURCE, com.ew.intl.data.DataManager.getInstance().getSdkConfig().getSource());
        params.put(SOURCE_TYPE, 1);
        PlatLoginRequest request = new PlatLoginRequest();
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> platLoginWithTag(username, password, newTag, callback)).execute();
    }

    /**
     * 收集事件
     */
    public static void collect(Context context, CollectInfo info, Callback<Void> callback) {
        // First attempt carries no tag.
        collectWithTag(context, info, null, callback);
    }

    /**
     * Reports an event with role and server fields taken from the optional game info. The app id
     * set here replaces the equal value from getBaseParams.
     */
    private static void collectWithTag(Context context, CollectInfo info, String tag, Callback<Void> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        GlobalData global = com.ew.intl.data.DataManager.getInstance().getGlobalData(context);
        params.put(PROTOCOL, String.valueOf(PROTOCOL_COLLECT));
        params.put(APP_ID, global.getAppId());
        params.put(DATA_FLAG, String.valueOf(info.getEventType()));
        // When getGameInfo() is null, all six role and server fields are sent as empty strings,
        // while extend still carries getExtra().
        params.put(APP_SERVER_ID, info.getGameInfo() == null ? "" : info.getGameInfo().getServerId());
        params.put(SERVER_NAME, info.getGameInfo() == null ? "" : info.getGameInfo().getServerName());
        params.put(ROLE_ID, info.getGameInfo() == null ? "" : info.getGameInfo().getRoleId());
        params.put(ROLE_NAME, info.getGameInfo() == null ? "" : info.getGameInfo().getRoleName());
        params.put(LEVEL, info.getGameInfo() == null ? "" : info.getGameInfo().getRoleLevel());
        params.put(VIP_LEVEL, info.getGameInfo() != null ? info.getGameInfo().getVipLevel() : "");
        params.put(EXTEND, info.getExtra());
        // The request is raw-typed, so the lambda is cast to SimpleCallback<String> to give it a
        // target type.
        ApiRequest request = new CollectRequest(PROTOCOL_COLLECT);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, (SimpleCallback<String>) newTag -> collectWithTag(context, info, newTag, callback)).execute();
    }

    public static void addServiceOrder(Map<String, Object> paramMap, Callback<Void> callback) {
        // Same as addServiceReport but posts to the add-order path.
        ServiceReportRequest request = new ServiceReportRequest("cs", "/service-api/abroad/add-order");
        request.setParams(paramMap);
        request.setCommonParams(getCommonParams());
        request.setCallback(callback).execute();
    }

    /**
     * 绑定第三方账号
     */
    public static void bindThirdAccount(Context context, ThirdUserInfo thirdUserInfo, Callback<BindAccountData> callback) {
        // First attempt carries no tag.
        bindThirdAccountWithTag(context, thirdUserInfo, null, callback);
    }

    /**
     * Returns a new map of base and user fields built with SdkManager's context. Each call has a
     * freshly generated reqId, and the map carries no protocol key.
     */
    public static Map<String, Object> getRequestParams() {
        return buildUserParams(com.ew.intl.logic.SdkManager.getContext(),
                getBaseParams(com.ew.intl.logic.SdkManager.getContext()));
    }

    /**
     * Binds the third-party account to the stored username and the current session ids; the fields
     * match thirdPartyLoginWithTag apart from the fixed flags.
     */
    private static void bindThirdAccountWithTag(Context context, ThirdUserInfo thirdUserInfo, String tag,
                                                Callback<BindAccountData> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_BIND_ACCOUNT));
        params.put(USERNAME, com.ew.intl.data.DataManager.getInstance().getAccountData(context).getUsername());
        params.put(THIRD_NAME, thirdUserInfo.getThirdName());
        params.put(THIRD_UID, thirdUserInfo.getThirdUid());
        params.put(THIRD_TOKEN, thirdUserInfo.getThirdToken());
        params.put(THIRD_SECRET, thirdUserInfo.getThirdSecret());
        params.put(THIRD_DISPLAY_NAME, thirdUserInfo.getThirdDisplayName());
        params.put(ACCOUNT_TYPE, String.valueOf(thirdUserInfo.getAccountType()));
        ApiRequest<BindAccountData> request = new BindAccountRequest(PROTOCOL_BIND_ACCOUNT);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> bindThirdAccountWithTag(context, thirdUserInfo, newTag, callback)).execute();
    }

    /**
     * With no map given, the result holds only the three user keys.
     */
    private static Map<String, Object> buildUserParams(Context context) {
        return buildUserParams(context, null);
    }

    /**
     * 追加当前用户的 userid / openid / sessionid
     */
    private static Map<String, Object> buildUserParams(Context context, Map<String, Object> params) {
        // A null map is replaced by a new TreeMap. Otherwise the caller's map is changed in place
        // and returned, so buildUserParams(ctx, getBaseParams(ctx)) yields one combined map.
        if (params == null) {
            params = new TreeMap<>();
        }
        GlobalData global = com.ew.intl.data.DataManager.getInstance().getGlobalData(context);
        // The user id passes through String.valueOf, so a numeric id is sent as text; openid and
        // sessionid are sent as returned.
        params.put(USER_ID, String.valueOf(global.getUserInfo().getUserId()));
        params.put(OPEN_ID, global.getUserInfo().getOpenId());
        params.put(SESSION_ID, global.getUserInfo().getSessionId());
        return params;
    }

    /**
     * 通过继承码登录
     */
    public static void loginWithInheritance(Context context, String username, String inheritanceCode, boolean loginFlag,
                                            Callback<UserData> callback) {
        // First attempt carries no tag.
        loginWithInheritanceTag(context, username, inheritanceCode, loginFlag, null, callback);
    }

    /**
     * Uses the username the caller passes, not the stored one that queryInheritanceCodeWithTag
     * sends. The caller's loginFlag reaches LoginRequest.
     */
    private static void loginWithInheritanceTag(Context context, String username, String inheritanceCode,
                                                boolean loginFlag, String tag, Callback<UserData> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_LOGIN_BY_INHERITANCE_CODE));
        params.put(USERNAME, username);
        params.put(INHERITANCE_CODE, inheritanceCode);
        ApiRequest<UserData> request = new LoginRequest(PROTOCOL_LOGIN_BY_INHERITANCE_CODE, loginFlag, -2);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> loginWithInheritanceTag(context, username, inheritanceCode,
                loginFlag, newTag, callback)).execute();
    }

    /**
     * 验证华为订单
     */
    public static void validateHwOrder(Context context, String purchaseToken, HwpLoad load, String signature,
                                       Callback<HwValidateData> callback) {
        // First attempt carries no tag.
        validateHwOrderWithTag(context, purchaseToken, load, signature, null, callback);
    }

    /**
     * Sends the purchase token and signature as given, plus server, order and product fields from
     * the payload.
     */
    private static void validateHwOrderWithTag(Context context, String purchaseToken, HwpLoad load, String signature,
                                               String tag, Callback<HwValidateData> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_VALIDATE_HW));
        // A null payload sends empty strings for the server id, order number and product id.
        params.put(APP_SERVER_ID, load == null ? "" : load.getServerId());
        params.put(ORDER_NUM, load == null ? "" : load.getSdkOrder());
        params.put(PURCHASE_TOKEN, purchaseToken);
        params.put(GOOGLE_PRODUCT_ID, load != null ? load.getHwProductId() : "");
        params.put(SIGNATURE, signature);
        params.put(PACKAGE_NAME, context.getPackageName());
        HwOrderValidateRequest request = new HwOrderValidateRequest(PROTOCOL_VALIDATE_HW);
        ((ApiRequest) request).setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> validateHwOrderWithTag(context, purchaseToken, load, signature,
                newTag, callback)).execute();
    }

    /**
     * 验证ost订单
     */
    public static void validateOstOrder(Context context, String productId, String orderNum, String token, boolean isSync,
                                        Callback<OstValidateData> callback) {
        // First attempt carries no tag.
        validateOstOrderWithTag(context, productId, orderNum, token, isSync, null, callback);
    }

    /**
     * Besides the map, the product id is also passed to OstValidateRequest's constructor.
     */
    private static void validateOstOrderWithTag(Context context, String productId, String orderNum, String token,
                                                boolean isSync, String tag, Callback<OstValidateData> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_VALIDATE_OST));
        params.put(GOOGLE_PRODUCT_ID, productId);
        params.put(ORDER_NUM, orderNum);
        params.put(TOKEN, token);
        params.put(PACKAGE_NAME, context.getPackageName());
        ApiRequest<OstValidateData> request = new OstValidateRequest(PROTOCOL_VALIDATE_OST, productId);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        // With isSync true the callback runs on the thread that completes the request; otherwise
        // it is posted to the main thread. The retry lambda passes isSync on, so every attempt
        // keeps the same choice.
        request.setCallbackExecutor(isSync ? com.ew.intl.util.task.TaskExecutors.currentThread()
                : com.ew.intl.util.task.TaskExecutors.mainThread());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> validateOstOrderWithTag(context, productId, orderNum, token,
                isSync, newTag, callback)).execute();
    }

    /**
     * 查询订单状态
     */
    public static void checkOrder(int protocol, String orderNum, Callback<Boolean> callback) {
        // First attempt carries no tag.
        checkOrderWithTag(protocol, orderNum, null, callback);
    }

    /**
     * The caller chooses the protocol, which is used for both the parameter and the request
     * constructor. With no Context argument, SdkManager's context supplies the base and user
     * fields.
     */
    private static void checkOrderWithTag(int protocol, String orderNum, String tag, Callback<Boolean> callback) {
        Map<String, Object> params = buildUserParams(com.ew.intl.logic.SdkManager.getContext(),
                getBaseParams(com.ew.intl.logic.SdkManager.getContext()));
        params.put(PROTOCOL, String.valueOf(protocol));
        params.put(ORDER_NUM, orderNum);
        ApiRequest<Boolean> request = new CheckOrderRequest(protocol);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> checkOrderWithTag(protocol, orderNum, newTag, callback)).execute();
    }

    public static void reportPartnerEvent(Context context, int eventType, String partnerName, EwGameInfo info,
                                          Callback<Void> callback) {
        // First attempt carries no tag.
        reportPartnerEventWithTag(context, eventType, partnerName, info, null, callback);
    }

    /**
     * Uses camel-case literal keys. eventType is put as an Integer rather than a string, and the
     * device code and model are read again even though base parameters already hold them under
     * other keys.
     */
    private static void reportPartnerEventWithTag(Context context, int eventType, String partnerName, EwGameInfo info,
                                                  String tag, Callback<Void> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_REPORT_EVENT));
        params.put("eventType", eventType);
        params.put("partnerName", partnerName);
        params.put("deviceCode", com.ew.intl.util.DeviceUtil.getInstance().getDeviceCode());
        params.put("deviceModel", com.ew.intl.util.DeviceUtil.getInstance().getModel());
        // A null game info sends empty strings for all four role and server fields.
        params.put("roleId", info == null ? "" : info.getRoleId());
        params.put("roleName", info == null ? "" : info.getRoleName());
        params.put("serverId", info == null ? "" : info.getServerId());
        params.put("serverName", info != null ? info.getServerName() : "");
        GenericRequest request = new GenericRequest(PROTOCOL_REPORT_EVENT, "login");
        ((ApiRequest) request).setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> reportPartnerEventWithTag(context, eventType, partnerName, info,
                newTag, callback)).execute();
    }

    /**
     * 提交实名信息
     */
    public static void submitRealName(Context context, IdentityInfo identityInfo, Callback<Void> callback) {
        // First attempt carries no tag.
        submitIdentityInfoWithTag(context, identityInfo, null, callback);
    }

    /**
     * Copies the identity fields from IdentityInfo as returned. Only email uses a class constant;
     * the other keys are literals.
     */
    private static void submitIdentityInfoWithTag(Context context, IdentityInfo identityInfo, String tag,
                                                  Callback<Void> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_SUBMIT_IDENTITY));
        params.put("idCardName", identityInfo.getIdCardName());
        params.put(EMAIL, identityInfo.getEmail());
        params.put("phoneNum", identityInfo.getPhoneNum());
        params.put("birthdate", identityInfo.getBirthdate());
        params.put("partnerName", identityInfo.getPartnerName());
        GenericRequest request = new GenericRequest(PROTOCOL_SUBMIT_IDENTITY, "login");
        ((ApiRequest) request).setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> submitIdentityInfoWithTag(context, identityInfo, newTag, callback)).execute();
    }

    /**
     * 校验手机验证码
     */
    public static void verifyPhoneCode(Context context, String phoneNumber, String verificationCode,
                                       Callback<Void> callback) {
        // First attempt carries no tag.
        verifyPhoneCodeWithTag(context, phoneNumber, verificationCode, null, callback);
    }

    /**
     * Sends the phone number and the code under "phoneNum" and "verifyCode" through a
     * GenericRequest of type "login".
     */
    private static void verifyPhoneCodeWithTag(Context context, String phoneNumber, String verificationCode, String tag,
                                               Callback<Void> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_VERIFY_PHONE_CODE));
        params.put("phoneNum", phoneNumber);
        params.put("verifyCode", verificationCode);
        GenericRequest request = new GenericRequest(PROTOCOL_VERIFY_PHONE_CODE, "login");
        ((ApiRequest) request).setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> verifyPhoneCodeWithTag(context, phoneNumber, verificationCode,
                newTag, callback)).execute();
    }

    public static void reportReviewsShowTime(Context context, int showTime, Callback<Void> callback) {
        // Sends once with no tag and no retry; the show time is put as an Integer.
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(SHOW_MISSION_WATCH));
        params.put("reviewsShowTime", showTime);
        GenericRequest request = new GenericRequest(SHOW_MISSION_WATCH, "init");
        ((ApiRequest) request).setParams(params);
        request.setCommonParams(getCommonParams());
        ((ApiRequest) request).setCallback(callback).execute();
    }

    public static void reportPayError(Context context, PayErrorInfo errorInfo, Callback<Void> callback) {
        // Sends once with no tag and no retry. The error code, message, pay type and both order
        // numbers are copied from PayErrorInfo as returned.
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PUT_PAY_ERROR));
        params.put("resultcode", errorInfo.getErrCode());
        params.put("reason", errorInfo.getErrMsg());
        params.put(PAY_TYPE, errorInfo.getPayType());
        params.put(ORDER_NUM, errorInfo.getSdkOrderNum());
        params.put("channelordernum", errorInfo.getThirdOrderNum());
        PayErrorRequest request = new PayErrorRequest(PUT_PAY_ERROR);
        ((ApiRequest) request).setParams(params);
        request.setCommonParams(getCommonParams());
        ((ApiRequest) request).setCallback(callback).execute();
    }

    public static void requestWpData(Context context, ZFConfig config, Callback<WPData> callback) {
        // First attempt carries no tag.
        requestWpDataWithTag(context, config, null, callback);
    }

    /**
     * Sends role, level, VIP, combat and properties values from ZFConfig under PROTOCOL_WP_LOGIN,
     * together with the session ids.
     */
    private static void requestWpDataWithTag(Context context, ZFConfig config, String tag, Callback<WPData> callback) {
        Map<String, Object> params = buildUserParams(context, getBaseParams(context));
        params.put(PROTOCOL, String.valueOf(PROTOCOL_WP_LOGIN));
        params.put(APP_SERVER_ID, config.getServerId());
        params.put(SERVER_NAME, config.getServerName());
        params.put(ROLE_ID, config.getRoleId());
        params.put(ROLE_NAME, config.getRoleName());
        params.put(LEVEL, config.getLevel());
        params.put(VIP_LEVEL, config.getVipLevel());
        params.put(COMBAT_VAL, config.getCombatValue());
        params.put(PROPERTIES, config.getProperties());
        ApiRequest<WPData> request = new WpRequest(PROTOCOL_WP_LOGIN);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> requestWpDataWithTag(context, config, newTag, callback)).execute();
    }

    /**
     * 平台发送验证码
     */
    public static void platSendCode(String username, int type, Callback<Void> callback) {
        // First attempt carries no tag.
        platSendCodeWithTag(username, type, null, callback);
    }

    /**
     * The type goes to PlatSendCodeRequest's constructor and is not put into the map, which holds
     * only the username, source and sourceType.
     */
    private static void platSendCodeWithTag(String username, int type, String tag, Callback<Void> callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put(USERNAME, username);
        params.put(SOURCE, com.ew.intl.data.DataManager.getInstance().getSdkConfig().getSource());
        params.put(SOURCE_TYPE, 1);
        PlatSendCodeRequest request = new PlatSendCodeRequest(type);
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> platSendCodeWithTag(username, type, newTag, callback)).execute();
    }

    /**
     * 平台校验验证码
     */
    public static void platCheckCode(String username, String vcode, Callback<Void> callback) {
        // First attempt carries no tag.
        platCheckCodeWithTag(username, vcode, null, callback);
    }

    /**
     * Sends the username and vcode with source and sourceType 1.
     */
    private static void platCheckCodeWithTag(String username, String vcode, String tag, Callback<Void> callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put(USERNAME, username);
        params.put(V_CODE, vcode);
        params.put(SOURCE, com.ew.intl.data.DataManager.getInstance().getSdkConfig().getSource());
        params.put(SOURCE_TYPE, 1);
        PlatCheckCodeRequest request = new PlatCheckCodeRequest();
        request.setParams(params);
        request.setCommonParams(getCommonParams());
        request.setTag(tag);
        request.setCallbackWithRetry(callback, newTag -> platCheckCodeWithTag(username, vcode, newTag, callback)).execute();
    }

    public static void requestCustomerServiceMsg(Map<String, Object> paramMap,
                                                 Callback<EwCustomerServiceMsgData> customerServiceCallback) {
        // The caller's map is sent as it is, with only the "lid" common parameters added.
        ServiceMsgRequest request = new ServiceMsgRequest();
        request.setParams(paramMap);
        request.setCommonParams(getCommonParams());
        request.setCallback(customerServiceCallback);
        // Both the request and the callback run on worker-thread executors, so the callback is not
        // on the main thread and any UI work in it must be posted there.
        request.setRequestExecutor(com.ew.intl.util.task.TaskExecutors.workerThread());
        request.setCallbackExecutor(com.ew.intl.util.task.TaskExecutors.workerThread());
        request.execute();
    }

    /**
     * 金额转为分
     */
    private static String toCentsString(String amount) {
        // Multiplies by 100, rounds half up to zero decimals, then takes intValue. For example,
        // "12.345" gives 1234.5, which becomes 1235 and then "1235". A null amount makes the
        // BigDecimal constructor throw NullPointerException and non-numeric text throws
        // NumberFormatException. Results beyond int range keep only the low 32 bits, as intValue
        // does.
        return String.valueOf(new BigDecimal(amount).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
    }

    private static Map<String, Object> getBaseParams(Context context) {
        // Always starts from a new map.
        return getBaseParams(context, null);
    }

    /**
     * 公共请求参数（应用、设备、渠道信息）
     */
    private static Map<String, Object> getBaseParams(Context context, Map<String, Object> params) {
        // A TreeMap keeps the keys in sorted order. A supplied map is filled in place and
        // returned.
        if (params == null) {
            params = new TreeMap<>();
        }
        GlobalData global = com.ew.intl.data.DataManager.getInstance().getGlobalData(context);
        params.put(APP_ID, global.getAppId());
        params.put(PACKET_ID, global.getPacketId());
        params.put(GAME_VERSION, com.ew.intl.util.DeviceUtil.getInstance().getVersionName());
        params.put(GAME_VERSION_CODE, String.valueOf(com.ew.intl.util.DeviceUtil.getInstance().getVersionCode()));
        params.put(SDK_VERSION_ID, String.valueOf(SDK_VER));
        params.put(SYS_VERSION, com.ew.intl.util.DeviceUtil.getInstance().getOsVersion());
        params.put(PLAT, com.ew.intl.util.DeviceUtil.getInstance().getPlatform());
        // The language value is sent through String.valueOf.
        params.put(LANGUAGE, String.valueOf(com.ew.intl.logic.SdkManager.getLanguage(context)));
        // IMEI, IMSI and MAC are always sent as empty strings.
        params.put(IMEI, "");
        params.put(IMSI, "");
        params.put(MAC, "");
        params.put(MODEL, com.ew.intl.util.DeviceUtil.getInstance().getModel());
        params.put(DEVICE_CODE, com.ew.intl.util.DeviceUtil.getInstance().getDeviceCode());
        params.put(COUNTRY_CODE, com.ew.intl.util.LocaleUtil.getCountryCode());
        params.put(CHANNEL_TYPE, com.ew.intl.logic.ChannelHelper.getChannelType(context));
        params.put(AF_ID, com.ew.intl.appsflyer.AppsFlyerManager.getInstance().getAppsFlyerId(context));
        // A new "android"-prefixed random id of seven characters is made on every call, so each
        // request and each retry carries a different reqId.
        params.put(REQ_ID, "android" + com.ew.intl.util.StringUtil.randomString(7));
        params.put(DEVICE_ID, com.ew.intl.behaviour.BehaviourManager.getInstance().getDid());
        // emptyIfNull keeps both keys present with a non-null value even when GlobalData has none.
        params.put(GAME_AREA_ID, com.ew.intl.util.StringUtil.emptyIfNull(global.getGameAreaId()));
        params.put(BIZ_CENTER, com.ew.intl.util.StringUtil.emptyIfNull(global.getBizCenter()));
        return params;
    }

    /**
     * Builds a new map for each request holding only "lid" from BehaviourManager; every request in
     * this class sets it through setCommonParams.
     */
    private static Map<String, Object> getCommonParams() {
        Map<String, Object> params = new TreeMap<>();
        params.put("lid", com.ew.intl.behaviour.BehaviourManager.getInstance().getLid());
        return params;
    }

    /**
     * 签名: clientKey|appKey|appId|packetId|sdkVersion|timestamp
     */
    private static String signString(String appId, String clientKey, String packetId, String appKey, long timestamp) {
        // The parts are joined in the order clientKey, appKey, appId, packetId, SDK_VER,
        // timestamp. For example, appId "100", clientKey "ck", packetId "7", appKey "ak" and
        // timestamp 123456 sign "ck|ak|100|7|559|123456".
        return com.ew.intl.util.SignUtil.sign(clientKey + "|" + appKey + "|" + appId + "|" + packetId + "|" + SDK_VER + "|" + timestamp);
    }
}
