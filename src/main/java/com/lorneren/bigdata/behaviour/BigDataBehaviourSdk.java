/*
 * Turns login, payment, verification and crash callbacks into named analytics events sent through
 * the inherited eventSdk. Each report builds an EEventExtend with one of the shared builders: base
 * fields only for starts, result "1" for successes, or result "0" with error details for failures.
 * It then adds flow fields such as open id, role and server info or scaled amounts, and
 * sendCustomEvent logs and forwards it. init sets the host when one is configured and initialises
 * eventSdk with a config whose global data carries the trace id. The only state of its own is the
 * map of trace ids that have already sent a crash.
 */
package com.lorneren.bigdata.behaviour;

import android.text.TextUtils;
import android.util.Log;

import com.ew.commonlogsdk.open.EEventExtend;
import com.ew.commonlogsdk.open.EEventInitConfig;
import com.lorneren.bd.BigDataBase;
import com.lorneren.bean.BaseDomainConfig;
import com.lorneren.bean.BigDataConfig;
import com.lorneren.logic.SDKUtils;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.GameInfo;
import com.lorneren.util.Logger;
import com.lorneren.util.NumberParser;
import com.lorneren.util.StringUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Relies on BigDataBase for eventSdk, sdkBiz, the gameInfo field and the app id and open id
 * lookups, and implements every method of BigDataBehaviourApi.
 */
public class BigDataBehaviourSdk extends BigDataBase implements BigDataBehaviourApi {

    private static final String TAG = Logger.makeTag("BigDataBehaviourSDK");
    // a crash is reported at most once per trace id
    private final Map<String, Object> reportedTraceIds = new ConcurrentHashMap<>();

    /**
     * Private, so instances come only through create.
     */
    private BigDataBehaviourSdk(BigDataConfig config) {
        super(config);
    }


    public static BigDataBehaviourSdk create(BigDataConfig config) {
        return new BigDataBehaviourSdk(config);
    }


    /**
     * URL-encodes as UTF-8 so crash text with spaces, newlines or symbols travels as one parameter
     * value. Any exception, including the NullPointerException URLEncoder throws for a null
     * string, yields an empty string instead of failing the report.
     */
    private String encodeParam(String param) {
        try {
            return URLEncoder.encode(param, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Passes the amount and "100" to NumberParser.multiply with 0 as the last argument, so order
     * and pay events carry the amount scaled by 100. If multiply throws for any reason, the field
     * becomes "0" rather than breaking the report.
     */
    private String toAmount(String amount) {
        try {
            return NumberParser.multiply(amount, "100", 0).toString();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Fields every event carries. The trace id is read from eventSdk on each call rather than
     * cached, so an event always holds the id eventSdk has when it is built.
     */
    private EEventExtend createBaseExtend() {
        EEventExtend extend = new EEventExtend();
        extend.addParam("appid", getAppId());
        extend.addParam("sdktype", "1");
        extend.addParam("sdkver", "5.5.9");
        extend.addParam("sdkbiz", sdkBiz);
        extend.addParam("traceid", eventSdk.getTraceId());
        return extend;
    }

    /**
     * Success shape when there is no SdkResult: result "1", with the error, udata and tid keys
     * present but empty.
     */
    private EEventExtend createSuccessExtend() {
        EEventExtend extend = createBaseExtend();
        extend.addParam("result", "1");
        extend.addParam("errorcode", "");
        extend.addParam("errormsg", "");
        extend.addParam("udata", "");
        extend.addParam("tid", "");
        return extend;
    }

    /**
     * Failure shape from an ErrorInfo: result "0" plus its code, message, request id, request URL
     * and server tid. Every field is read from errorInfo, so a null one throws before anything is
     * sent.
     */
    private EEventExtend createErrorExtend(ErrorInfo errorInfo) {
        EEventExtend extend = createBaseExtend();
        extend.addParam("result", "0");
        extend.addParam("errorcode", String.valueOf(errorInfo.getErrorCode()));
        extend.addParam("errormsg", errorInfo.getErrorMsg());
        extend.addParam("reqid", errorInfo.getRequestId());
        extend.addParam("url", errorInfo.getRequestUrl());

        extend.addParam("udata", errorInfo.getRequestUrl());
        extend.addParam("tid", errorInfo.getServerTid());
        return extend;
    }

    /**
     * Success shape that keeps the udata and tid carried by an SdkResult; a null result throws
     * before sending.
     */
    private EEventExtend createResultExtend(SdkResult result) {
        EEventExtend extend = createBaseExtend();
        extend.addParam("result", "1");
        extend.addParam("errorcode", "");
        extend.addParam("errormsg", "");
        extend.addParam("udata", result.getUData());
        extend.addParam("tid", result.getTid());
        return extend;
    }

    /**
     * Failure shape for callers that have only a code and a message rather than an ErrorInfo;
     * udata and tid stay empty.
     */
    private EEventExtend createFailureExtend(int errorCode, String errorMsg) {
        EEventExtend extend = createBaseExtend();
        extend.addParam("result", "0");
        extend.addParam("errorcode", String.valueOf(errorCode));
        extend.addParam("errormsg", errorMsg);
        extend.addParam("udata", "");
        extend.addParam("tid", "");
        return extend;
    }


    /**
     * Starts from the base class config and sets a global data param holding only the trace id, so
     * the config passed to eventSdk.init carries it.
     */
    @Override
    protected EEventInitConfig createInitConfig() {
        EEventInitConfig initConfig = super.createInitConfig();
        EEventExtend extend = new EEventExtend();
        extend.addParam("traceid", eventSdk.getTraceId());
        initConfig.setGlobalDataParam(extend);
        return initConfig;
    }


    @Override
    public void onAppLaunch() {
        Logger.debug(TAG, "onAppLaunch traceId: " + eventSdk.getTraceId());
        eventSdk.onAppLaunch();
    }


    @Override
    public String getDid() {
        return eventSdk.getDid();
    }

    @Override
    public String getTraceId() {
        return eventSdk.getTraceId();
    }

    @Override
    public void init(BaseDomainConfig baseDomainConfig) {
        Logger.debug(TAG, "onInit");
        if (TextUtils.isEmpty(getHost(baseDomainConfig))) {
            Log.w(TAG, "EEventSDK host was null");
        } else {
            eventSdk.setHost(getHost(baseDomainConfig));
        }
        eventSdk.init(createInitConfig());
    }



    @Override
    public void reportInitStart() {
        EEventExtend extend = createBaseExtend();
        addInstallSource(extend);
        sendCustomEvent("events_init_start", extend);
    }

    @Override
    public void reportInitEnd(SdkResult result) {
        EEventExtend extend = createResultExtend(result);
        addInstallSource(extend);
        sendCustomEvent("events_init_end", extend);
    }

    @Override
    public void reportInitFailed(ErrorInfo errorInfo) {
        EEventExtend extend = createErrorExtend(errorInfo);
        addInstallSource(extend);
        sendCustomEvent("events_init_end", extend);
    }

    @Override
    public void reportLoginStart() {
        EEventExtend extend = createBaseExtend();
        // logintype is always sent empty, in the start, end and failure login events alike.
        extend.addParam("logintype", "");
        addInstallSource(extend);
        sendCustomEvent("events_login_start", extend);
    }

    @Override
    public void reportLoginEnd(SdkResult result, String openId) {
        EEventExtend extend = createResultExtend(result);
        extend.addParam("logintype", "");
        addOpenId(extend, openId);
        addInstallSource(extend);
        sendCustomEvent("events_login_end", extend);
    }

    @Override
    public void reportLoginFailed(ErrorInfo errorInfo) {
        EEventExtend extend = createErrorExtend(errorInfo);
        extend.addParam("logintype", "");
        // openid is added as an empty string so the failure event has the same openid key as
        // reportLoginEnd.
        addOpenId(extend, "");
        addInstallSource(extend);
        sendCustomEvent("events_login_end", extend);
    }

    @Override
    public void reportInvolvementStart(String openId) {
        EEventExtend extend = createBaseExtend();
        addOpenId(extend, openId);
        sendCustomEvent("events_involvement_start", extend);
    }

    @Override
    public void reportInvolvementEnd(String openId) {
        // Involvement, identity and logout ends use createSuccessExtend because no SdkResult is
        // passed in, so udata and tid are empty.
        EEventExtend extend = createSuccessExtend();
        addOpenId(extend, openId);
        sendCustomEvent("events_involvement_end", extend);
    }

    @Override
    public void reportInvolvementFailed(String openId, ErrorInfo errorInfo) {
        EEventExtend extend = createErrorExtend(errorInfo);
        addOpenId(extend, openId);
        sendCustomEvent("events_involvement_end", extend);
    }


    @Override
    public void reportActiveStart() {
        EEventExtend extend = createBaseExtend();
        addInstallSource(extend);
        sendCustomEvent("events_active_start", extend);
    }

    @Override
    public void reportActiveEnd(SdkResult result) {
        EEventExtend extend = createResultExtend(result);
        addInstallSource(extend);
        sendCustomEvent("events_active_end", extend);
    }

    @Override
    public void reportActiveFailed(ErrorInfo errorInfo) {
        EEventExtend extend = createErrorExtend(errorInfo);
        addInstallSource(extend);
        sendCustomEvent("events_active_end", extend);
    }

    /**
     * The install source comes from SDKUtils at send time, not from a stored value.
     */
    private void addInstallSource(EEventExtend extend) {
        extend.addParam("installsource", SDKUtils.getInstallSource());
    }



    @Override
    public void reportConstIdStart() {
        sendCustomEvent("events_constid_start", createBaseExtend());
    }

    /**
     * A null token is sent as an empty string; on failure the token key is present but empty.
     */
    @Override
    public void reportConstIdEnd(String token) {
        EEventExtend extend = createSuccessExtend();
        extend.addParam("token", StringUtils.nullToEmpty(token));
        sendCustomEvent("events_constid_end", extend);
    }

    @Override
    public void reportConstIdEndFailed(int errorCode, String errorMsg) {
        EEventExtend extend = createFailureExtend(errorCode, errorMsg);
        extend.addParam("token", "");
        sendCustomEvent("events_constid_end", extend);
    }

    /**
     * Picks the shape by which argument is present: a non-null result wins even when errorInfo is
     * also set, then errorInfo, and otherwise base fields with no result key. The open id comes
     * from getOpenId, not a parameter. For example, touchStep "2" with adult 1 adds adult=1, while
     * touchStep "1" leaves adult out. Every outcome goes under events_age_limit_step_start.
     */
    @Override
    public void reportAgeLimitStep(String touchStep, int adult, SdkResult result, ErrorInfo errorInfo) {
        EEventExtend extend;
        if (result != null) {
            extend = createResultExtend(result);
        } else if (errorInfo != null) {
            extend = createErrorExtend(errorInfo);
        } else {
            extend = createBaseExtend();
        }
        addOpenId(extend, getOpenId());
        extend.addParam("touchstep", touchStep);
        if ("2".equals(touchStep)) {
            extend.addParam("adult", adult);
        }
        sendCustomEvent("events_age_limit_step_start", extend);
    }


    @Override
    public void reportLogoutStart(String openId) {
        EEventExtend extend = createBaseExtend();
        addOpenId(extend, openId);
        // addGameInfo gets null, so all logout events carry empty role and server fields.
        addGameInfo(extend, null);
        sendCustomEvent("events_loginout_start", extend);
    }

    @Override
    public void reportLogoutEnd(String openId) {
        EEventExtend extend = createSuccessExtend();
        addOpenId(extend, openId);
        addGameInfo(extend, null);
        sendCustomEvent("events_loginout_end", extend);
    }

    @Override
    public void reportLogoutFailed(String openId, ErrorInfo errorInfo) {
        EEventExtend extend = createErrorExtend(errorInfo);
        addOpenId(extend, openId);
        addGameInfo(extend, null);
        sendCustomEvent("events_loginout_end", extend);
    }

    @Override
    public void reportChannelLoginStart() {
        sendCustomEvent("events_channellogin_start", createBaseExtend());
    }

    @Override
    public void reportChannelLoginEnd(String channelUserId, String channelUserName) {
        EEventExtend extend = createSuccessExtend();
        extend.addParam("chuserid", channelUserId);
        extend.addParam("chusername", channelUserName);
        sendCustomEvent("events_channellogin_end", extend);
    }

    /**
     * The channel user keys are present but empty on failure, matching the keys of
     * reportChannelLoginEnd.
     */
    @Override
    public void reportChannelLoginFailed(int errorCode, String errorMsg) {
        EEventExtend extend = createFailureExtend(errorCode, errorMsg);
        extend.addParam("chuserid", "");
        extend.addParam("chusername", "");
        sendCustomEvent("events_channellogin_end", extend);
    }


    @Override
    public void reportGetOrderStart(String amount, String productId, String currency, String cpOrderNo, String orderSign, GameInfo gameInfo) {
        EEventExtend extend = createBaseExtend();
        extend.addParam("pscene", "1");
        extend.addParam("productid", productId);
        extend.addParam("amount", toAmount(amount));
        extend.addParam("currency", currency);
        extend.addParam("cporderno", cpOrderNo);
        extend.addParam("ordersign", orderSign);
        addOpenId(extend, getOpenId());
        addGameInfo(extend, gameInfo);
        sendCustomEvent("events_getorder_start", extend);
    }


    @Override
    public void reportGetOrderEnd(SdkResult result, String amount, String productId, String currency, String cpOrderNo, String orderSign, GameInfo gameInfo) {
        EEventExtend extend = createResultExtend(result);
        extend.addParam("pscene", "1");
        extend.addParam("productid", productId);
        extend.addParam("amount", toAmount(amount));
        extend.addParam("currency", currency);
        extend.addParam("cporderno", cpOrderNo);
        extend.addParam("ordersign", orderSign);
        addOpenId(extend, getOpenId());
        addGameInfo(extend, gameInfo);
        sendCustomEvent("events_getorder_end", extend);
    }

    @Override
    public void reportGetOrderFailed(String amount, String productId, String
            currency, GameInfo gameInfo, ErrorInfo errorInfo) {
        // Unlike the start and end order events, the failure carries no cporderno or ordersign.
        EEventExtend extend = createErrorExtend(errorInfo);
        extend.addParam("pscene", "1");
        extend.addParam("productid", productId);
        extend.addParam("amount", toAmount(amount));
        extend.addParam("currency", currency);
        addOpenId(extend, getOpenId());
        addGameInfo(extend, gameInfo);
        sendCustomEvent("events_getorder_end", extend);
    }



    /**
     * Maps the caller's scene type to the value this event sends: 5 gives "1", 1 gives "3", and
     * any other value gives an empty string.
     */
    private String sceneTypeOf(int sceneType) {
        switch (sceneType) {
            case 5:
                return "1";
            case 1:
                return "3";
            default:
                return "";
        }
    }


    @Override
    public void reportSmsCodeStart(int sceneType) {
        String scene = sceneTypeOf(sceneType);
        // An unmapped scene type stops here, so no start event is sent for it.
        if (TextUtils.isEmpty(scene)) return;
        EEventExtend extend = createBaseExtend();
        extend.addParam("scenetype", scene);
        addOpenId(extend, getOpenId());
        sendCustomEvent("events_getsmscode_start", extend);
    }

    @Override
    public void reportSmsCodeEnd(int sceneType, ErrorInfo errorInfo) {
        sendCustomEvent("events_getsmscode_end", createErrorExtend(errorInfo));
    }


    @Override
    public void reportSmsCodeSuccess(int sceneType) {
        sendCustomEvent("events_getsmscode_end", createSuccessExtend());
    }


    @Override
    public void reportShowPayUiStart(PayBehaviour payBehaviour, String amount, String productId, GameInfo gameInfo) {
        EEventExtend extend = createBaseExtend();
        extend.addParam("orderid", "");
        extend.addParam("pscene", "1");
        extend.addParam("ptype", payBehaviour.getPayType());
        extend.addParam("pmethod", payBehaviour.getPayMethod());
        extend.addParam("pmethodid", payBehaviour.getPayMethodId());
        extend.addParam("productid", productId);
        extend.addParam("amount", toAmount(amount));
        addOpenId(extend, getOpenId());
        addGameInfo(extend, gameInfo);
        sendCustomEvent("events_showpayui_start", extend);
    }

    @Override
    public void reportShowPayUiEnd(PayBehaviour payBehaviour, String amount, String productId, String curOrderId, GameInfo gameInfo) {
        EEventExtend extend = createSuccessExtend();
        extend.addParam("orderid", curOrderId);
        extend.addParam("pscene", "1");
        extend.addParam("ptype", payBehaviour.getPayType());
        extend.addParam("pmethod", payBehaviour.getPayMethod());
        extend.addParam("pmethodid", payBehaviour.getPayMethodId());
        extend.addParam("productid", productId);
        extend.addParam("amount", toAmount(amount));
        addOpenId(extend, getOpenId());
        addGameInfo(extend, gameInfo);
        sendCustomEvent("events_showpayui_end", extend);
    }

    @Override
    public void reportShowPayUiFailed(PayBehaviour payBehaviour, String amount, String productId, String curOrderId, int errorCode, String errorMsg) {
        EEventExtend extend = createFailureExtend(errorCode, errorMsg);
        extend.addParam("orderid", curOrderId);
        extend.addParam("pscene", "1");
        extend.addParam("ptype", payBehaviour.getPayType());
        extend.addParam("pmethod", payBehaviour.getPayMethod());
        extend.addParam("pmethodid", payBehaviour.getPayMethodId());
        extend.addParam("productid", productId);
        extend.addParam("amount", toAmount(amount));
        addOpenId(extend, getOpenId());
        addGameInfo(extend, null);
        sendCustomEvent("events_showpayui_end", extend);
    }

    @Override
    public void reportPayFailed(PayBehaviour payBehaviour, ErrorInfo errorInfo) {
        EEventExtend extend = createErrorExtend(errorInfo);
        extend.addParam("pscene", "1");
        extend.addParam("ptype", payBehaviour.getPayType());
        extend.addParam("pmethod", payBehaviour.getPayMethod());
        extend.addParam("pmethodid", payBehaviour.getPayMethodId());
        extend.addParam("orderid", "");
        extend.addParam("productid", "");
        addOpenId(extend, getOpenId());
        addGameInfo(extend, null);
        sendCustomEvent("events_getpayfailed_start", extend);
    }

    @Override
    public void reportExceptionStart(String escene, String exception) {
        if (TextUtils.isEmpty(exception)) return;
        EEventExtend extend = createBaseExtend();
        extend.addParam("escene", escene);
        extend.addParam("exception", exception);
        addOpenId(extend, getOpenId());
        sendCustomEvent("events_exception_start", extend);
    }

    @Override
    public void reportExceptionFailed(ErrorInfo errorInfo) {
        EEventExtend extend = createBaseExtend();
        extend.addParam("escene", errorInfo.getErrorCode() + "");
        extend.addParam("exception", errorInfo.getErrorMsg());
        extend.addParam("reqid", errorInfo.getRequestId());
        extend.addParam("url", errorInfo.getRequestUrl());
        addOpenId(extend, getOpenId());
        sendCustomEvent("events_exception_start", extend);
    }

    @Override
    public void reportPlayGame(GameInfo gameInfo) {
        EEventExtend extend = createBaseExtend();
        addOpenId(extend, getOpenId());
        addGameInfo(extend, gameInfo);
        sendCustomEvent("events_playgame_start", extend);
    }

    @Override
    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }


    @Override
    public void reportEventLogStart(String eventName, String cpOrderId, String
            price, String currency, String adLogType) {
        EEventExtend extend = createBaseExtend();
        extend.addParam("eventname", eventName);
        extend.addParam("cporderid", cpOrderId);
        extend.addParam("price", price);
        extend.addParam("currency", currency);
        extend.addParam("adlogtype", adLogType);
        addOpenId(extend, getOpenId());
        sendCustomEvent("events_reporteventlog_start", extend);
    }

    @Override
    public void reportCrash(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (this.reportedTraceIds.containsKey(eventSdk.getTraceId())) {
            return;
        }
        this.reportedTraceIds.put(eventSdk.getTraceId(), true);
        EEventExtend extend = createBaseExtend();
        extend.addParam("cause", encodeParam(throwable.toString()));
        extend.addParam("crashdata", encodeParam(Log.getStackTraceString(throwable)));
        addOpenId(extend, getOpenId());
        sendCustomEvent("events_crash_start", extend);
    }

    @Override
    public void reportCaptchaStart(String capthcaId, String bizCode, String openId) {
        EEventExtend extend = createBaseExtend();
        extend.addParam("scenecode", StringUtils.nullToEmpty(bizCode));
        extend.addParam("tid", capthcaId);
        addOpenId(extend, openId);
        sendCustomEvent("events_captcha_start", extend);
    }

    @Override
    public void reportCaptchaEnd(String verifyToken, String bizCode, String capthcaId, String openId) {
        EEventExtend extend = createSuccessExtend();
        extend.addParam("verifitoken", StringUtils.nullToEmpty(verifyToken));
        extend.addParam("scenecode", bizCode);
        extend.addParam("tid", capthcaId);
        addOpenId(extend, openId);
        sendCustomEvent("events_captcha_end", extend);
    }

    @Override
    public void reportCaptchaEndFailed(int errorCode, String errorMsg, String bizCode, String
            capthcaId, String openId) {
        // The failure sends an empty verifitoken so it has the same keys as reportCaptchaEnd.
        EEventExtend extend = createFailureExtend(errorCode, errorMsg);
        extend.addParam("verifitoken", "");
        extend.addParam("scenecode", bizCode);
        extend.addParam("tid", capthcaId);
        addOpenId(extend, openId);
        sendCustomEvent("events_captcha_end", extend);
    }

    @Override
    public void reportIdentityVerifyStart(String openid) {
        EEventExtend extend = createBaseExtend();
        addOpenId(extend, openid);
        sendCustomEvent("events_identityverifi_start", extend);
    }

    @Override
    public void reportIdentityVerifyEnd(String openid) {
        EEventExtend extend = createSuccessExtend();
        addOpenId(extend, openid);
        sendCustomEvent("events_identityverifi_end", extend);
    }

    @Override
    public void reportIdentityVerifyFailed(String openid, ErrorInfo errorInfo) {
        EEventExtend extend = createErrorExtend(errorInfo);
        addOpenId(extend, openid);
        sendCustomEvent("events_identityverifi_end", extend);
    }

    @Override
    public void reportApiNameStart(String apiName, String apiParam) {
        EEventExtend extend = createBaseExtend();
        extend.addParam("udata", "");
        extend.addParam("tid", "");
        extend.addParam("openid", getOpenId());
        extend.addParam("apiname", apiName);
        extend.addParam("apiparam", apiParam);
        sendCustomEvent("events_apiname_start", extend);
    }

    @Override
    public void reportCustomEvent(String eventName, Map<String, Object> params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EEventExtend extend = toEventExtend(params);
        Logger.debug(TAG, "reportBDCustomEvent(Channel): eventName: " + eventName + ", extend: " + extendToString(extend));
        eventSdk.customEvent(eventName, extend);
    }

    private void sendCustomEvent(String event, EEventExtend extend) {
        // The single exit for the built-in reports: it logs the event name and its fields at debug
        // level, then hands both to eventSdk.customEvent.
        Logger.debug(TAG, "reportBDCustomEvent(Super): eventName: " + event + ", extend: " + extendToString(extend));
        eventSdk.customEvent(event, extend);
    }

    private void addOpenId(EEventExtend event, String openId) {
        // Adds openid exactly as given, null included; callers pass either getOpenId or a
        // caller-supplied id.
        event.addParam("openid", openId);
    }

    private void addGameInfo(EEventExtend event, GameInfo game) {
        // Always writes all four role and server keys. When game is given, each of its values is
        // used with null turned into an empty string; when game is null, all four are empty.
        // Either way, every event that calls this has the same keys.
        if (game != null) {
            event.addParam("roleid", StringUtils.nullToEmpty(game.getRoleId()));
            event.addParam("rolename", StringUtils.nullToEmpty(game.getRoleName()));
            event.addParam("serverid", StringUtils.nullToEmpty(game.getServerId()));
            event.addParam("servername", StringUtils.nullToEmpty(game.getServerName()));
        } else {
            event.addParam("roleid", "");
            event.addParam("rolename", "");
            event.addParam("serverid", "");
            event.addParam("servername", "");
        }
    }
}
