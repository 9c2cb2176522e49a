/*
 * Declares the callbacks that SDK flows call to record behaviour events for init, activation,
 * login and logout, registration, SMS codes, identity checks, captcha, orders, the pay UI,
 * receipts, generic exceptions and step markers. Many flows have a start method and separate
 * success and failure methods. The two setters supply game and pay context for later events, and
 * getDid and getTraceId expose identifiers from the implementation.
 */
package com.ew.intl.behaviour;

import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.open.ExError;

public interface BehaviourTracker {
    public void onShowPayUiStart();

    public void onShowPayUiFailed(int code, String msg);

    public void onCaptchaFailed(int code, String msg, String sceneCode, String tid, String openId);

    /**
     * Context set here is meant to be attached to later events rather than reported on its own.
     */
    public void setGameInfo(EwGameInfo gameInfo);

    public void reportInitSuccess(ResultInfo result);

    /**
     * Records the pending payment so that the pay UI and pay failure callbacks, which take no
     * order arguments, can report it.
     */
    public void setPayInfo(PayInfo payInfo);

    public void onPayFailed(ExError exception);

    public void onRegisterStart(String regType);

    public void onRegisterFailed(String regType, int code, String msg);

    public void onGetSmsCodeStart(String openId, int sceneType, boolean explicit);

    public void onGetSmsCodeFailed(String openId, int sceneType, boolean explicit, ExError exception);

    public void reportLogoutEnd(String openId, ResultInfo result);

    /**
     * The overloads of reportLoginEnd, reportActiveEnd and reportLogoutEnd split by argument type:
     * an ExError reports a failure and a ResultInfo reports a success.
     */
    public void reportLoginEnd(String account, ExError exception);

    public void reportFailure(String scene, String message);

    public void reportLoginEnd(String openId, String account, ResultInfo loginResult);

    public void onGetOrderFailed(String amount, String productId, ExError exception);

    public void onCaptchaStart(String tid, String sceneCode, String openId);

    public void onGetOrderSuccess(String amount, String productId, String currency, ResultInfo result);

    public void onCaptchaSuccess(String token, String sceneCode, String tid, String openId);

    public void reportEventLog(String eventName, String cpOrderId, String price, String currency, String dataBody, String adLogType);

    public String getDid();

    public void reportActiveEnd(ResultInfo result);

    public void reportActiveEnd(ExError exception);

    public void onIdentityVerifySuccess(String openId);

    public void onGetSmsCodeSuccess(String openId, int sceneType, boolean explicit);

    public void onIdentityVerifyFailed(String openId, ExError exception);

    /**
     * The step callbacks differ only in the module they are reported under.
     */
    public void onStepStartModule3(String msg, String stepId);

    public void onGetOrderStart(String amount, String productId, String currency);

    public void onGetReceiptStart(String transactionId, String orderId, String amount, String extra);

    public String getTraceId();

    public void reportInitError(ExError exception);

    public void reportLoginStart(String account);

    public void reportLogoutEnd(String openId, ExError exception);

    public void onRegisterSuccess(String openId, String regType);

    public void onActiveStart();

    public void onRequestException(ExError exception);

    public void onIdentityVerifyStart(String openId);

    public void onStepStartModule8(String msg, String stepId);

    public void onShowPayUiSuccess();

    public void reportLogoutStart(String openId);

    public void reportInitStart();
}
