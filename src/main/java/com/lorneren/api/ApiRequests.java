/*
 * Builds and sends the SDK's server calls: activation, init, login, payment, age verification and
 * email binding, data collection, sharing, product and server-list queries, and role upload. Most
 * public methods forward to a private builder, while share and uploadRoleInfo build inline; in
 * both cases the code fills a parameter map, creates the matching request object, adds the "lid"
 * trace parameter and executes the request. Every call except fetchServerList and uploadRoleInfo
 * starts from the sorted map of buildCommonParams, adds a protocol code and call-specific fields,
 * and sends them as post parameters. All calls except share and uploadRoleInfo register a lambda
 * that reruns the whole builder with the same arguments, so a rerun rebuilds timestamps, signs and
 * request ids. Activation and init sign the app id, app key, packet id, SDK version code and one
 * captured timestamp through computeSign.
 */
package com.lorneren.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorneren.SdkBuildConfig;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.bigdata.event.BigDataEventManager;
import com.lorneren.bean.ActivateResult;
import com.lorneren.bean.AgeVerifyData;
import com.lorneren.bean.GlobalData;
import com.lorneren.bean.InnerInitData;
import com.lorneren.bean.InnerUserData;
import com.lorneren.bean.PayOrder;
import com.lorneren.bean.ProductPrice;
import com.lorneren.bean.RoleResult;
import com.lorneren.bean.ServerData;
import com.lorneren.bean.ShareResult;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.data.DataManager;
import com.lorneren.logic.SDKConfigs;
import com.lorneren.logic.SDKUtils;
import com.lorneren.logic.SuperSdkManager;
import com.lorneren.net.RequestMethod;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.open.ShareConfig;
import com.lorneren.openapi.RoleInfo;
import com.lorneren.util.AppUtils;
import com.lorneren.util.CryptoUtil;
import com.lorneren.util.DeviceInfo;
import com.lorneren.util.EventReporter;
import com.lorneren.util.LanguageUtils;
import com.lorneren.util.Logger;
import com.lorneren.util.NumberParser;
import com.lorneren.util.StringUtils;
import com.lorneren.util.TaskDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 对外提供的API接口类
 */
public class ApiRequests
{

    /**
     * Log tag made by Logger.makeTag; only the already-activated message in activate uses it.
     */
    private static final String TAG = Logger.makeTag("SDKApi");

    /**
     * addCommonParams fills this key with "android" plus a random numeric string, so each built
     * map carries a new value.
     */
    public static final String REQ_ID = "reqId";

    // 年龄验证及邮箱绑定接口参数
    public static final String ADULT = "adult";
    /**
     * bindEmail sends the email under this key, next to the user's openid.
     */
    public static final String BIND_EMAIL = "email";

    // 支付接口参数
    private static final String PAY_BILL = "paybill";
    private static final String CURRENCY = "currency";
    private static final String PRODUCT_ID = "productid";
    private static final String SUBJECT = "subject";
    private static final String CP_ORDER_NUM = "cpordernum";
    private static final String PAY_TYPE = "paytype";
    private static final String SERVER_NAME = "servername";
    private static final String ROLE_ID = "roleid";
    private static final String ROLE_NAME = "rolename";
    private static final String CUSTOM_INFO = "custominfo";
    private static final String ORDER_NUM = "ordernum";
    private static final String TIME = "time";
    private static final String TIMESTAMP = "timestamp";

    /**
     * Lower-case openid key used in the post bodies; uploadRoleInfo sends the user id under
     * OPEN_ID_CAMEL instead.
     */
    private static final String OPEN_ID = "openid";
    private static final String TOKEN = "token";
    private static final String PACKAGE_NAME = "packagename";
    private static final String STATUS = "status";
    private static final String TYPE = "type";
    private static final String EXTEND = "extend";
    private static final String EXT_STR = "extstr";

    /**
     * login always sends the value "1" under this key.
     */
    public static final String PUSH_TYPE = "pushType";

    /**
     * init sends the SDK config's device-code type under this key, turned into text by appending
     * an empty string.
     */
    public static final String DEVICE_CODE_TYPE = "deviceCodeType";

    /**
     * 年龄
     */
    private static final String AGE = "age";
    /**
     * 是否首次登录:0,否; 1, 是
     */
    private static final String FIRST_OPEN = "firstopen";
    /**
     * 数据类型
     */
    private static final String DATA_FLAG = "dataflag";
    /**
     * 角色等级
     */
    private static final String LEVEL = "level";
    /**
     * 分享的平台
     */
    private static final String SHARE_PLATFORM = "shareplatform";
    private static final String TITLE = "title";
    private static final String SHARE_TAG = "tag";
    /**
     * Every request built on buildCommonParams sends its numeric protocol code as a string under
     * this key, and the same number is also passed to the request constructor, e.g. 100004 for
     * pay.
     */
    private static final String PROTOCOL = "protocol";
    private static final String TEXT = "text";
    /**
     * Packet id from GlobalData; it goes into the common parameters and also into the activation
     * and init sign.
     */
    private static final String PACKET_ID = "packetid";
    private static final String IMAGE_URL = "imageurl";

    /**
     * 渠道商ID
     */
    private static final String CP_ID = "cpid";

    /**
     * 分享参数
     */
    private static final String SHARE_URL = "shareurl";
    private static final String CHANNEL_APP_ID = "channelappid";
    /**
     * queryProducts forwards the caller's product id string under this key without splitting or
     * checking it.
     */
    private static final String PRODUCT_IDS = "productids";
    private static final String PLAT = "plat";
    private static final String COUNTRY_CODE = "countrycode";
    private static final String AD_ID = "adid";
    private static final String TIME_COST = "timecost";

    /**
     * 手机设备号*
     */
    public static final String DID = "did";
    /**
     * Device id from DeviceInfo in the common parameters; fetchServerList sends the same value
     * under the camel-case DEVICE_CODE_CAMEL key.
     */
    private static final String DEVICE_CODE = "devicecode";
    private static final String LOCAL_PRICE = "localprice";
    private static final String LANGUAGE = "language";
    private static final String LOCAL_CURRENCY = "localcurrency";
    private static final String SDK_VERSION_ID = "sdkversionid";
    /**
     * activate and init put a computeSign digest here, while payInternal puts the sign supplied in
     * the PayConfig.
     */
    private static final String SIGN = "sign";
    private static final String SDK_VERSION_NAME = "sdkversionname";

    private static final String DEVICE_CODE_CAMEL = "deviceCode";
    private static final String MODEL = "model";
    /**
     * Camel-case app id key, used only by fetchServerList and uploadRoleInfo; the common
     * parameters send the app id under APPID ("appid").
     */
    private static final String APP_ID = "appId";
    private static final String SYS_VERSION_CODE = "sysversioncode";
    private static final String COUNTRY = "country";
    private static final String SYS_VERSION = "sysversion";
    private static final String GAME_AREA_ID = "gameareaid";
    private static final String IMEI = "imei";
    private static final String BIZ_CENTER = "bizCenter";
    private static final String IMSI = "imsi";
    /**
     * Only login sends this key, filled from DataManager's GlobalData.
     */
    private static final String P_TOKEN = "ptoken";
    private static final String MAC = "mac";
    private static final String API_VER = "apiver";
    private static final String RESOLUTION = "resolution";

    // sign生成时使用的签名密钥
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static final String SIGN_ALT = "sign";
    private static final String APPID = "appid";

    /**
     * init sends a CryptoUtil digest of AppUtils.getSignatureSha1(context) under this key.
     */
    private static final String SHA1_KEY = "sha1Key";

    /**
     * openId, serverId, serverName, roleId, roleName and roleLevel are the GET parameter keys of
     * uploadRoleInfo; the post-body requests use the lower-case forms.
     */
    private static final String OPEN_ID_CAMEL = "openId";
    private static final String SERVER_ID = "serverId";
    private static final String SERVER_NAME_CAMEL = "serverName";
    /**
     * Game version name and code come from DeviceInfo's app version and are added to every
     * common-parameter map.
     */
    private static final String GAME_VERSION = "gameversion";
    private static final String GAME_VERSION_CODE = "gameversioncode";
    /**
     * init always sends "0" under this flag.
     */
    private static final String IOS_FLAG = "iosflag";
    private static final String ROLE_ID_CAMEL = "roleId";
    private static final String USERNAME = "username";
    private static final String ROLE_NAME_CAMEL = "roleName";
    private static final String NICKNAME = "nickname";
    private static final String ROLE_LEVEL = "roleLevel";

    /**
     * 区服id
     */
    private static final String APP_SERVER_ID = "appserverid";

    /**
     * Like every public wrapper here, this passes a null request id; the private variant hands
     * that id to setRct and to its own rerun lambda, so reruns keep null as well.
     */
    public static void activate(Context context, final ApiCallback<ActivateResult> callback)
    {
        activate(context, null, callback);
    }

    public static void init(Context context, final ApiCallback<InnerInitData> callback)
    {
        init(context, null, callback);
    }

    /***
     * 查询商品信息
     *
     * @param context
     * @param productIds
     * @param callback
     */
    public static void queryProducts(Context context, final String productIds,
                                     final ApiCallback<Map<String, ProductPrice>> callback)
    {
        queryProducts(context, productIds, null, callback);
    }

    /**
     * 获取当前服务信息
     *
     * @param callback
     */
    private static void fetchServerList(final Context context, final String requestId,
                                        final ApiCallback<ServerData> callback)
    {
        // Unlike the other calls, this body carries only country, device id and app id (the last
        // two under camel-case keys), with no protocol code and no common parameters.
        final Map<String, Object> postParams = new TreeMap<String, Object>();
        postParams.put(COUNTRY, LanguageUtils.getLocalCountry());
        postParams.put(DEVICE_CODE_CAMEL, DeviceInfo.getInstance().getDeviceId());
        postParams.put(APP_ID, DataManager.getInstance().getGlobalData().getAppId());

        ServerListRequest request = new ServerListRequest();
        request.putPostParams(postParams);
        // Adds "lid" with the current trace id to the main parameters, as every request in this
        // class does.
        request.putMainParams(buildTraceParams());
        request.setRct(requestId);
        // The lambda calls fetchServerList again with the same arguments, so a rerun builds a new
        // request and rereads country and device data instead of resending this object.
        request.setCallbacks(callback, ignored -> fetchServerList(context, requestId, callback)).execute();
    }

    /**
     * 激活（第一次安装游戏时调用）
     *
     * @param context 上下文
     */
    private static void activate(Context context, String requestId,
                                 final ApiCallback<ActivateResult> callback)
    {
        // A non-empty stored "activation" value marks the device as activated; the method then
        // logs and returns before starting a trace or building a request.
        String userId = EventReporter.getString("activation", "");

        if (!StringUtils.isEmpty(userId))
        {
            Logger.e(TAG, "activate: 设备已激活,无需再次激活");
            return;
        }

        // 增加行为跟踪
        BehaviourTracker.getInstance().startTrace();


        //保留当前api请求时间戳
        final long timestamp = System.currentTimeMillis();

        // loadGlobalData supplies the app id, app key and packet id for the sign, and it is read
        // again on every call.
        GlobalData globalData = DataManager.getInstance().loadGlobalData(context);

        //组装通用参数
        final Map<String, Object> postParams = buildCommonParams(context);
        // The body and the sign both use this one captured timestamp; reading the clock twice
        // could make the two values differ.
        postParams.put("timestamp", timestamp);
        postParams.put(PROTOCOL, String.valueOf(100001));
        // The sign is the digest of appKey|secret|appId|packetId|SDK version code|timestamp; see
        // computeSign.
        String sign = computeSign(globalData.getAppId(), globalData.getAppKey(), globalData.getPacketId(), SIGN_SECRET, timestamp);
        postParams.put(SIGN, sign);

        ActivateRequest request = new ActivateRequest(100001);
        request.putPostParams(postParams);
        // The app id also goes out as the "requestid" main parameter, which is separate from the
        // null value given to setRct.
        request.putMainParam("requestid", globalData.getAppId());
        request.putMainParams(buildTraceParams());
        request.setRct(requestId);
        // A rerun goes through activate again, so it rechecks the activation flag and takes a new
        // timestamp and sign.
        request.setCallbacks(callback, ignored -> activate(context, requestId, callback)).execute();
    }

    /**
     * 初始化
     *
     * @param context  上下文
     * @param callback 回调
     */
    private static void init(final Context context, String requestId,
                             final ApiCallback<InnerInitData> callback)
    {
        //保留当前api请求时间戳
        final long timestamp = System.currentTimeMillis();

        // init repeats activate's signing steps with protocol 100002 but skips the activation
        // check and the trace start, and it adds the iOS flag, the signature digest and the
        // device-code type.
        GlobalData globalData = DataManager.getInstance().loadGlobalData(context);

        final Map<String, Object> postParams = buildCommonParams(context);
        postParams.put("timestamp", timestamp);
        postParams.put(PROTOCOL, String.valueOf(100002));
        postParams.put(IOS_FLAG, "0");
        String sign = computeSign(globalData.getAppId(), globalData.getAppKey(), globalData.getPacketId(), SIGN_SECRET, timestamp);
        postParams.put(SIGN, sign);
        postParams.put(SHA1_KEY, CryptoUtil.digest(AppUtils.getSignatureSha1(context)));

        // init reads SDKConfigs.loadDefault(), while payInternal reads SDKConfigs.load(context).
        SDKConfigs config = SDKConfigs.loadDefault();
        postParams.put(DEVICE_CODE_TYPE, config.getDeviceCodeType() + "");
        InitRequest request = new InitRequest(100002);
        request.putPostParams(postParams);
        request.putMainParam("requestid", globalData.getAppId());
        request.putMainParams(buildTraceParams());
        request.setRct(requestId);
        request.setCallbacks(callback, ignored -> init(context, requestId, callback)).execute();
    }

    /**
     * 获取服务器列表
     */
    public static void fetchServers(Context context, final ApiCallback<ServerData> callback)
    {
        fetchServerList(context, null, callback);
    }

    /**
     * 年龄验证
     */
    public static void verifyAge(Context context, ChannelUserInfo userInfo,
                                 int adult, ApiCallback<AgeVerifyData> callback)
    {
        verifyAge(context, userInfo, adult, null, callback);
    }

    private static void verifyAge(final Context context, final ChannelUserInfo userInfo, final int adult, String requestId, final ApiCallback<AgeVerifyData> callback)
    {
        // Age verification, email binding and status query all use AgeVerifyRequest; they differ
        // only in protocol code (100011, 100012, 100013) and extra field: adult, email, or none.
        final Map<String, Object> postParams = buildCommonParams(context);
        postParams.put(PROTOCOL, String.valueOf(100011));
        postParams.put(OPEN_ID, userInfo.getOpenId());
        // adult goes in as an int, not as a string like most values here.
        postParams.put(ADULT, adult);

        AgeVerifyRequest request = new AgeVerifyRequest(100011);
        request.putPostParams(postParams);
        request.putMainParams(buildTraceParams());
        request.setRct(requestId);
        request.setCallbacks(callback, ignored -> verifyAge(context, userInfo, adult, requestId, callback)).execute();
    }

    /**
     * 绑定邮箱
     *
     * @param context
     * @param userInfo
     * @param email
     * @param callback
     */
    public static void bindEmail(Context context, ChannelUserInfo userInfo,
                                 String email, ApiCallback<AgeVerifyData> callback)
    {
        bindEmail(context, userInfo, email, null, callback);
    }

    private static void bindEmail(final Context context, final ChannelUserInfo userInfo, final String email,
                                  String requestId, final ApiCallback<AgeVerifyData> callback)
    {
        final Map<String, Object> postParams = buildCommonParams(context);
        postParams.put(PROTOCOL, String.valueOf(100012));
        postParams.put(OPEN_ID, userInfo.getOpenId());
        postParams.put(BIND_EMAIL, email);

        AgeVerifyRequest request = new AgeVerifyRequest(100012);
        request.putPostParams(postParams);
        request.putMainParams(buildTraceParams());
        request.setRct(requestId);
        request.setCallbacks(callback, ignored -> bindEmail(context, userInfo, email, requestId, callback)).execute();
    }

    /**
     * 查询年龄验证状态
     *
     * @param context
     * @param userInfo
     * @param callback
     */
    public static void queryAgeStatus(Context context, ChannelUserInfo userInfo,
                                      ApiCallback<AgeVerifyData> callback)
    {
        queryAgeStatus(context, userInfo, null, callback);
    }

    /**
     * 查询年龄验证状态
     *
     * @param context
     * @param userInfo
     * @param requestId
     * @param callback
     */
    private static void queryAgeStatus(final Context context, final ChannelUserInfo userInfo,
                                       String requestId, final ApiCallback<AgeVerifyData> callback)
    {
        //组装通用参数
        final Map<String, Object> postParams = buildCommonParams(context);
        postParams.put(PROTOCOL, String.valueOf(100013));
        postParams.put(OPEN_ID, userInfo.getOpenId());

        AgeVerifyRequest request = new AgeVerifyRequest(100013);
        request.putPostParams(postParams);
        request.putMainParams(buildTraceParams());
        request.setRct(requestId);
        request.setCallbacks(callback, ignored -> queryAgeStatus(context, userInfo, requestId, callback)).execute();
    }

    /**
     * 透传渠道的用户信息
     */
    public static void login(Context context, ChannelUserInfo userInfo,
                             final ApiCallback<InnerUserData> callback)
    {
        loginInternal(context, userInfo, null, callback);
    }

    private static void loginInternal(final Context context, final ChannelUserInfo u,
                                      String requestId, final ApiCallback<InnerUserData> callback)
    {
        //组装通用参数
        final Map<String, Object> postParams = buildCommonParams(context);

        // Login forwards the channel user's fields and sends no sign; its timestamp comes from the
        // channel user info, not from the clock.
        postParams.put(PROTOCOL, String.valueOf(100003));
        postParams.put(USERNAME, u.getUsername());
        postParams.put(NICKNAME, u.getNickname());
        postParams.put(OPEN_ID, u.getOpenId());
        postParams.put(TOKEN, u.getToken());
        postParams.put(EXT_STR, u.getExtra());
        // Age is always sent as "-1".
        postParams.put(AGE, "-1");
        // firstopen is "1" when the channel user reports a first open, otherwise "0".
        postParams.put(FIRST_OPEN, u.isFirstOpen() ? "1" : "0");
        postParams.put("timestamp", String.valueOf(u.getTimestamp()));
        postParams.put(P_TOKEN, DataManager.getInstance().getGlobalData().getPToken());
        postParams.put(PUSH_TYPE, "1");

        // LoginRequest2 stores the parsed user on success and clears the stored user on error, so
        // this call changes saved login state.
        LoginRequest2 request = new LoginRequest2(100003);
        request.putPostParams(postParams);
        request.putMainParams(buildTraceParams());
        request.setRct(requestId);
        request.setCallbacks(callback, ignored -> loginInternal(context, u, requestId, callback)).execute();
    }

    /**
     * SDK支付
     *
     * @param context
     * @param payConfig
     * @param callback
     */
    public static void pay(Context context, PayConfig payConfig,
                           final ApiCallback<PayOrder> callback)
    {
        payInternal(context, payConfig, null, callback);
    }

    /**
     * SDK支付
     *
     * @param context
     * @param config
     * @param requestId
     * @param callback
     */
    private static void payInternal(final Context context, final PayConfig config, String requestId,
                                    final ApiCallback<PayOrder> callback)
    {
        // The openid comes from the stored inner user data via loadInnerUserData, not from
        // addOpenIdParam.
        final Map<String, Object> postParams = buildCommonParams(context);
        postParams.put(PROTOCOL, String.valueOf(100004));
        postParams.put(OPEN_ID, DataManager.getInstance().loadInnerUserData(context).getUserId());
        // Price and local price are sent in hundredths through normalizeNumber, e.g. "6.99"
        // becomes "699"; an empty price becomes an empty string.
        postParams.put(PAY_BILL, normalizeNumber(config.getPrice()));
        postParams.put(CURRENCY, config.getCurrency());
        postParams.put(LOCAL_PRICE, normalizeNumber(config.getLocalPrice()));
        postParams.put(LOCAL_CURRENCY, config.getLocalCurrency());
        postParams.put(PRODUCT_ID, config.getProductId());
        postParams.put(SUBJECT, config.getProductName());
        postParams.put(CP_ORDER_NUM, config.getCpOrder());
        // The pay type comes from SDKConfigs.load(context) and is sent as a string.
        postParams.put(PAY_TYPE, String.valueOf(SDKConfigs.load(context).getPayType()));


        // Server and role fields are read from the PayConfig's game info, which must be non-null
        // here.
        postParams.put(APP_SERVER_ID, config.getGameInfo().getServerId());
        postParams.put(SERVER_NAME, config.getGameInfo().getServerName());
        postParams.put(ROLE_ID, config.getGameInfo().getRoleId());
        postParams.put(ROLE_NAME, config.getGameInfo().getRoleName());
        postParams.put(EXT_STR, config.getExtra());

        // 支付验签
        postParams.put(SIGN, config.getSign());

        PayRequest request = new PayRequest(100004);
        request.putPostParams(postParams);
        request.putMainParams(buildTraceParams());
        request.setRct(requestId);
        // A rerun repeats the whole build, including rereading the user id and the pay type.
        request.setCallbacks(callback, ignored -> payInternal(context, config, requestId, callback)).execute();
    }

    private static Map<String, Object> buildOpenIdParams(Context context)
    {
        return addOpenIdParam(context, null);
    }

    /**
     * Writes the stored user's id under OPEN_ID into params, creating a TreeMap when params is
     * null, and returns that same map; with no user data in GlobalData the openid is an empty
     * string.
     */
    private static Map<String, Object> addOpenIdParam(Context context, Map<String, Object> params)
    {
        if (params == null)
        {
            params = new TreeMap<String, Object>();
        }
        String openId = "";
        InnerUserData userInfo = DataManager.getInstance().loadGlobalData(context).getUserData();
        if (userInfo != null)
        {
            openId = userInfo.getUserId();
        }
        params.put(OPEN_ID, openId);
        return params;
    }

    /**
     * 把金额乘以100
     *
     * @param money 金额
     */
    private static String normalizeNumber(String money)
    {
        // TextUtils.isEmpty covers both null and "", so a missing amount becomes "" rather than
        // "0".
        if (TextUtils.isEmpty(money))
        {
            return "";
        }
        // Multiplies by 100 with scale 0 and keeps the int value, e.g. "12.5" gives 1250.
        Integer moneyValue = NumberParser.multiply(money, String.valueOf(100), 0);
        return String.valueOf(moneyValue.intValue());
    }

    public static void collectInfo(Context context, CollectInfo info, final ApiCallback<Void> callback)
    {
        collectInfo(context, info, null, callback);
    }

    /**
     * 数据上报
     *
     * @param info
     * @param callback
     */
    private static void collectInfo(final Context context, final CollectInfo info, String rct, final ApiCallback<Void> callback)
    {
        //组装通用参数
        Map<String, Object> postParams = buildCommonParams(context);
        // addOpenIdParam adds openid to the common map in place and returns that same map, so the
        // reassignment still leaves a single map.
        postParams = addOpenIdParam(context, postParams);

        postParams.put(PROTOCOL, String.valueOf(100005));
        // The event type is sent as dataflag in string form, while the role level and extra go in
        // as returned.
        postParams.put(DATA_FLAG, String.valueOf(info.getEventType()));
        postParams.put(APP_SERVER_ID, info.getGameInfo().getServerId());
        postParams.put(SERVER_NAME, info.getGameInfo().getServerName());
        postParams.put(ROLE_ID, info.getGameInfo().getRoleId());
        postParams.put(ROLE_NAME, info.getGameInfo().getRoleName());
        postParams.put(LEVEL, info.getGameInfo().getRoleLevel());
        postParams.put(EXTEND, info.getExtra());

        CollectInfoRequest request = new CollectInfoRequest(100005);
        request.putPostParams(postParams);
        request.putMainParams(buildTraceParams());
        request.setRct(rct);
        request.setCallbacks(callback, ignored -> collectInfo(context, info, rct, callback)).execute();
    }

    /**
     * 分享
     *
     * @param context
     * @param config
     * @param callback
     */
    public static void share(Context context, ShareConfig config, final ApiCallback<ShareResult> callback)
    {
        //组装通用参数
        Map<String, Object> postParams = buildCommonParams(context);
        postParams = addOpenIdParam(context, postParams);

        postParams.put(PROTOCOL, String.valueOf(100006));
        postParams.put(TYPE, String.valueOf(config.getType()));
        postParams.put(SHARE_PLATFORM, String.valueOf(config.getPlatform()));
        postParams.put(TITLE, config.getTitle());
        postParams.put(SHARE_TAG, config.getTag());
        postParams.put(TEXT, config.getText());
        postParams.put(IMAGE_URL, config.getImgUrl());
        postParams.put(SHARE_URL, config.getShareUrl());

        ShareRequest request = new ShareRequest(100006);
        request.putPostParams(postParams);
        request.putMainParams(buildTraceParams());
        // share uses setCallback with no rerun lambda and sets no rct, unlike most calls here.
        request.setCallback(callback)
                .execute();
    }

    private static void queryProducts(Context context, final String productIds, String requestId,
                                      final ApiCallback<Map<String, ProductPrice>> callback)
    {
        //组装通用参数
        Map<String, Object> postParams = buildCommonParams(context);
        postParams.put(PROTOCOL, String.valueOf(100007));
        postParams.put(PRODUCT_IDS, productIds);

        QueryProductsRequest request = new QueryProductsRequest(100007);
        request.putPostParams(postParams);
        request.putMainParams(buildTraceParams());
        request.setRct(requestId);
        request.setCallbacks(callback, ignored -> queryProducts(context, productIds, requestId, callback)).execute();
    }

    public static void uploadRoleInfo(Context context, RoleInfo roleInfo,
                                      final ApiCallback<RoleResult> callback)
    {
        // A HashMap of camel-case keys with no common parameters, sent as main parameters of a GET
        // request rather than as a post body.
        Map<String, Object> postParams = new HashMap<String, Object>();

        postParams.put(APP_ID, DataManager.getInstance().getGlobalData().getAppId());
        // As in payInternal, openId is the user id from the stored inner user data.
        postParams.put(OPEN_ID_CAMEL, DataManager.getInstance().loadInnerUserData(context).getUserId());
        postParams.put(SERVER_ID, roleInfo.getServerId());
        postParams.put(SERVER_NAME_CAMEL, roleInfo.getServerName());
        postParams.put(ROLE_ID_CAMEL, roleInfo.getRoleId());
        postParams.put(ROLE_NAME_CAMEL, roleInfo.getRoleName());
        postParams.put(ROLE_LEVEL, roleInfo.getRoleLevel());

        RoleInfoRequest request = new RoleInfoRequest(RequestMethod.GET);
        request.putMainParams(postParams);
        // The trace "lid" goes into the same main parameters as the role fields; like share, no
        // rerun lambda is registered.
        request.putMainParams(buildTraceParams());
        request.setCallback(callback)
                .execute();
    }

    /**
     * 通用参数构造
     */
    private static Map<String, Object> buildCommonParams(Context context)
    {
        return addCommonParams(context, null);
    }

    /**
     * 构建通用参数到指定map中
     *
     * @param context
     */
    private static Map<String, Object> addCommonParams(Context context, Map<String, Object> params)
    {
        if (params == null)
        {
            // TreeMap keeps the keys in natural String order, so callers that pass null get sorted
            // parameters.
            params = new TreeMap<String, Object>();
        }
        
        // GlobalData is reloaded through loadGlobalData on every call.
        GlobalData globalData = DataManager.getInstance().loadGlobalData(context);
        params.put(APPID, globalData.getAppId());
        params.put(PACKET_ID, globalData.getPacketId());
        params.put(GAME_VERSION, DeviceInfo.getInstance().getAppVersionName());
        params.put(GAME_VERSION_CODE, String.valueOf(DeviceInfo.getInstance().getAppVersionCode()));
        // The SDK version id SdkBuildConfig.VERSION_CODE is also used inside computeSign.
        params.put(SDK_VERSION_ID, String.valueOf(SdkBuildConfig.VERSION_CODE));
        params.put(SDK_VERSION_NAME, SdkBuildConfig.VERSION_NAME);
        params.put(SYS_VERSION_CODE, String.valueOf(DeviceInfo.getInstance().getApiLevel()));
        params.put(SYS_VERSION, DeviceInfo.getInstance().getOsVersion());
        params.put(PLAT, DeviceInfo.getInstance().getDeviceBrand());
        params.put(LANGUAGE, String.valueOf(SDKUtils.getLanguage(context)));
        // imei, imsi, mac and resolution are always sent as empty strings.
        params.put(IMEI, "");
        params.put(IMSI, "");
        params.put(MAC, "");
        params.put(MODEL, DeviceInfo.getInstance().getDeviceModel());
        params.put(RESOLUTION, "");
        params.put(DEVICE_CODE, DeviceInfo.getInstance().getDeviceId());
        // The channel id string from SuperSdkManager is sent as cpid.
        params.put(CP_ID, SuperSdkManager.getInstance().getChannelIdString(context));
        params.put(COUNTRY_CODE, LanguageUtils.getLocalCountry());
        params.put(API_VER, String.valueOf(globalData.getApiVersion()));
        // A fresh id is made on each call: "android" followed by the result of randomNumeric(7).
        params.put(REQ_ID, "android" + StringUtils.randomNumeric(7));
        params.put(DID, BigDataEventManager.getInstance().getDid());
        // Area id and biz center are added only when an area config exists, and null fields become
        // empty strings; without a config both keys are left out.
        if (globalData.getAreaConfig() != null)
        {
            params.put(GAME_AREA_ID, StringUtils.nullToEmpty(globalData.getAreaConfig().getGameAreaId()));
            params.put(BIZ_CENTER, StringUtils.nullToEmpty(globalData.getAreaConfig().getBizCenter()));
        }

        return params;
    }

    private static Map<String, Object> buildTraceParams()
    {
        // The trace id is read each time a request is built, so every request carries the id
        // current at build time.
        Map<String, Object> p = new TreeMap<String, Object>();
        p.put("lid", BehaviourTracker.getInstance().getTraceId());
        return p;
    }

    /***
     * 计算sign值
     */
    private static String computeSign(String appId, String appKey, String packetId,
                                      String secret, long timestamp)
    {
        // The fields are joined with "|" in this fixed order and then digested; e.g. appKey "k",
        // secret "s", appId "10", packetId "20", version code 5 and timestamp 1000 give the input
        // "k|s|10|20|5|1000". Changing the order or the separator changes every sign.
        return CryptoUtil.digest(appKey
                + "|" + secret
                + "|" + appId
                + "|" + packetId
                + "|" + SdkBuildConfig.VERSION_CODE + "|" + timestamp);
    }

    private static void runAsync(Runnable r)
    {
        runOnWorker(r, true);
    }

    private static void runOnWorker(Runnable r, boolean post)
    {
        if (r == null)
        {
            return;
        }
        if (post)
        {
            TaskDispatcher.getInstance().execute(r);
        }
        else
        {
            r.run();
        }
    }

}
