/*
 * Declares the analytics reporting contract that BigDataBehaviourSdk implements: accessors for the
 * device id and trace id, an app-launch hook and init, then report methods grouped by flow, such
 * as init, login, logout, channel login, identity check, orders, pay UI, SMS code, captcha, crash
 * and custom events. Most flows come as a Start, End and Failed set, and in the implementation End
 * and Failed go under the same event name, differing only in the result and error fields.
 */
package com.lorneren.bigdata.behaviour;

import com.lorneren.bean.BaseDomainConfig;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.GameInfo;

import java.util.Map;

public interface BigDataBehaviourApi {

    String getDid();

    String getTraceId();

    void onAppLaunch();

    /**
     * In the implementation this sets the reporting host when the config yields one, then
     * initialises the event SDK; a missing host only logs a warning.
     */
    void init(BaseDomainConfig config);

    void reportInitStart();

    void reportInitEnd(SdkResult result);

    void reportInitFailed(ErrorInfo errorInfo);

    void reportExceptionStart(String escene, String exception);

    void reportExceptionFailed(ErrorInfo errorInfo);

    void reportPlayGame(GameInfo gameInfo);

    void reportLogoutStart(String openId);

    void reportLogoutEnd(String openId);

    void reportLogoutFailed(String openId, ErrorInfo errorInfo);

    void reportChannelLoginStart();

    void reportChannelLoginEnd(String channelUserId, String channelUserName);

    void reportChannelLoginFailed(int errorCode, String errorMsg);

    void reportConstIdStart();

    void reportConstIdEnd(String token);

    void reportConstIdEndFailed(int errorCode, String  errorMsg);

    void reportLoginStart();

    void reportLoginEnd(SdkResult result, String openId);

    void reportLoginFailed(ErrorInfo errorInfo);

    void reportIdentityVerifyStart(String openid);

    void reportIdentityVerifyEnd(String openid);

    void reportIdentityVerifyFailed(String openid, ErrorInfo errorInfo);

    void reportInvolvementStart(String openId);

    void reportInvolvementEnd(String openId);

    void reportInvolvementFailed(String openId, ErrorInfo errorInfo);

    void reportActiveStart();

    void reportActiveEnd(SdkResult result);

    void reportActiveFailed(ErrorInfo errorInfo);

    /**
     * Whether result, errorInfo or neither is given decides the outcome fields, and adult is sent
     * only when touchStep is "2".
     */
    void reportAgeLimitStep(String touchStep, int adult, SdkResult result, ErrorInfo errorInfo);


    void reportGetOrderStart(String amount, String productId, String currency, String cpOrderNo, String orderSign, GameInfo gameInfo);

    void reportGetOrderEnd(SdkResult result, String amount, String productId, String currency, String cpOrderNo, String orderSign, GameInfo gameInfo);

    void reportGetOrderFailed(String amount, String productId, String currency, GameInfo gameInfo, ErrorInfo errorInfo);

    /**
     * The implementation reports only scene types 5 and 1; any other scene type sends nothing.
     */
    void reportSmsCodeStart(int sceneType);

    void reportSmsCodeEnd(int sceneType, ErrorInfo errorInfo);

    void reportSmsCodeSuccess(int sceneType);

    void reportShowPayUiStart(PayBehaviour payBehaviour, String amount, String productId, GameInfo gameInfo);

    void reportShowPayUiEnd(PayBehaviour payBehaviour, String amount, String productId, String curOrderId, GameInfo gameInfo);

    void reportShowPayUiFailed(PayBehaviour payBehaviour, String amount, String productId, String curOrderId, int errorCode, String errorMsg);

    void reportPayFailed(PayBehaviour payBehaviour, ErrorInfo errorInfo);

    void reportEventLogStart(String eventName, String cpOrderId, String price, String currency, String adLogType);

    void setGameInfo(GameInfo gameInfo);

    /**
     * A null throwable is ignored, and only the first crash for a trace id is sent.
     */
    void reportCrash(Throwable throwable);

    void reportCaptchaStart(String capthcaId, String bizCode, String openId);

    void reportCaptchaEnd(String verifyToken, String bizCode, String capthcaId, String openId);

    void reportCaptchaEndFailed(int errorCode, String errorMsg, String bizCode, String capthcaId, String openId);

    void reportApiNameStart(String apiName, String apiParam);

    /**
     * Sends an event under the caller's name with only the given params; an empty name sends
     * nothing.
     */
    void reportCustomEvent(String eventName, Map<String, Object> params);
}
