/*
 * Sends SDK behaviour events to an optional analytics helper that is reached only through
 * reflection. Each callback builds a flat string-keyed map from buildCommonParams or one of its
 * success, result, error or exception variants. It then adds event-specific keys such as openid,
 * role and server, pay method, amount or install source, and hands the map with an event id to
 * reportCustomEvent. Game and pay context stored by setGameInfo and setPayInfo is kept in fields
 * and attached to later logout and pay events. If the helper cannot be obtained, no event reaches
 * it, getDid returns null and getTraceId returns an empty string.
 */
package com.ew.intl.behaviour;

import android.text.TextUtils;
import android.util.Log;

import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.open.ExError;
import com.ew.intl.util.SharedPrefsUtil;
import com.ew.intl.util.StringUtil;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.MathUtil;
import com.ew.intl.util.reflect.ReflectionUtil;

import java.util.HashMap;
import java.util.Map;

public class BigDataBehaviourManager implements
        BehaviourTracker {

    private static final String TAG = LogUtil.makeTag("BigDataBehaviourManager");


    /**
     * Helper object returned by the reflective getInstance call. Null means tracking is off, and
     * isEnabled tests only this field. It is assigned only in the constructor.
     */
    private Object bdbHelper;

    /**
     * Returns the one instance held by Holder. The constructor, and with it the reflective lookup,
     * runs on the first call.
     */
    public static BigDataBehaviourManager getInstance() {
        return BigDataBehaviourManager.Holder.INSTANCE;
    }

    private BigDataBehaviourManager() {
        // The config switch is checked first, so a disabled config never tries the reflective
        // lookup at all.
        if (SdkConfig.getInstance().isBigDataBehaviourEnabled()) {
            try {
                // A missing class or a failing getInstance throws. The catch turns that into the
                // disabled state instead of letting it escape from getInstance.
                bdbHelper = ReflectionUtil.invoke("com.lorneren.open.BDBHelper", "getInstance", null);
            } catch (Exception e) {
                Log.w(TAG, "BigDataBehaviour Function is disabled" + ": " + e.getLocalizedMessage());
                bdbHelper = null;
            }
        } else {
            bdbHelper = null;
            Log.w(TAG, "BigDataBehaviour Function is disabled");
        }
    }

    private boolean isEnabled() {
        return this.bdbHelper == null ? false : true;
    }


    @Override
    public void reportInitStart() {
        Map<String, Object> params = buildCommonParams();
        if (!isEnabled()) {
            return;
        }
        // Install source is added only to the init, activation and login events.
        putInstallSource(params);
        reportCustomEvent("events_init_start", params);
    }

    /**
     * Single exit point for every event. It drops the event when disabled, so callers that skip
     * their own check still send nothing.
     */
    private void reportCustomEvent(String eventId, Map<String, Object> params) {
        if (!isEnabled()) {
            return;
        }
        LogUtil.debug(TAG, "reportCustomEvent: eventName: " + eventId + ", params: " + params);
        try {
            // The event id and map are passed as the two arguments of onCustomEvent. Any
            // exception, including a missing method, is printed and dropped, so a tracking failure
            // never reaches the caller.
            ReflectionUtil.invoke(bdbHelper, "onCustomEvent", new Object[]{eventId, params});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void reportInitSuccess(ResultInfo result) {
        // buildResultParams reads udata and tid from result, so result must not be null.
        Map<String, Object> params = buildResultParams(result);
        if (!isEnabled()) {
            return;
        }
        putInstallSource(params);
        reportCustomEvent("events_init_end", params);
    }


    @Override
    public void onActiveStart() {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildCommonParams();
        putInstallSource(params);
        reportCustomEvent("events_active_start", params);
    }


    @Override
    public void reportActiveEnd(ResultInfo result) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildResultParams(result);
        putInstallSource(params);
        reportCustomEvent("events_active_end", params);
    }


    @Override
    public void onRequestException(ExError exception) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildCommonParams();
        // Here escene takes the numeric error code. reportFailure puts a caller-supplied scene
        // string under the same key and the same event id.
        params.put("escene", exception.getCode());
        params.put("exception", exception.getMsg());
        params.put("reqid", exception.getRequestId());
        params.put("url", exception.getRequestUrl());
        // The open id comes from the current account, not from an argument, and is empty when no
        // account can be read.
        putOpenId(params, getOpenId());
        reportCustomEvent("events_exception_start", params);
    }


    @Override
    public void reportLoginStart(String account) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildCommonParams();
        // The login type is derived from the last saved account type, but only when the same
        // account logs in again.
        params.put("logintype", getLoginType(account));
        putInstallSource(params);
        reportCustomEvent("events_login_start", params);
    }


    @Override
    public void reportLoginEnd(String openId, String account, ResultInfo loginResult) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildResultParams(loginResult);
        params.put("logintype", getLoginType(account));
        putOpenId(params, openId);
        putInstallSource(params);
        reportCustomEvent("events_login_end", params);
    }


    @Override
    public void reportLoginEnd(String account, ExError exception) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildExceptionParams(exception);
        params.put("logintype", getLoginType(account));
        // A failed login has no open id, so openid is sent empty. Both events_login_end variants
        // therefore carry the key.
        putOpenId(params, "");
        putInstallSource(params);
        reportCustomEvent("events_login_end", params);
    }


    @Override
    public void reportActiveEnd(ExError exception) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildExceptionParams(exception);
        putInstallSource(params);
        reportCustomEvent("events_active_end", params);
    }


    @Override
    public void onIdentityVerifyStart(String openId) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildCommonParams();
        putOpenId(params, openId);
        reportCustomEvent("events_identityverifi_start", params);
    }


    @Override
    public void onIdentityVerifySuccess(String openId) {
        if (!isEnabled()) {
            return;
        }
        // The success variant adds result "1" with empty errorcode and errormsg, matching the keys
        // that the failure variant fills.
        Map<String, Object> params = buildBaseSuccessParams();
        putOpenId(params, openId);
        reportCustomEvent("events_identityverifi_end", params);
    }


    @Override
    public void onIdentityVerifyFailed(String openId, ExError exception) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildExceptionParams(exception);
        putOpenId(params, openId);
        reportCustomEvent("events_identityverifi_end", params);
    }


    @Override
    public void reportInitError(ExError exception) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildExceptionParams(exception);
        putInstallSource(params);
        reportCustomEvent("events_init_end", params);
    }


    @Override
    public void reportLogoutEnd(String openId, ExError exception) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildExceptionParams(exception);
        putOpenId(params, openId);
        // Uses the gameInfo field from the last setGameInfo call. When it is null, the role and
        // server keys are sent empty.
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_loginout_end", params);
    }


    @Override
    public void reportLogoutEnd(String openId, ResultInfo result) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildResultParams(result);
        putOpenId(params, openId);
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_loginout_end", params);
    }


    @Override
    public void onShowPayUiSuccess() {
        if (!isEnabled()) {
            return;
        }
        // Without a prior setPayInfo, a default PayInfo is used, so the pay keys carry its
        // defaults instead of throwing.
        PayInfo payInfo = this.payInfo == null ? new PayInfo() : this.payInfo;
        PayMethod payMethod = payInfo.getPayMethod();
        Map<String, Object> params = buildBaseSuccessParams();
        // Every pay and order event in this class sets pscene to "1".
        params.put("pscene", "1");
        params.put("ptype", payMethod.getPtype());
        params.put("pmethod", payMethod.getPmethod());
        params.put("pmethodid", payMethod.getPmethodId());
        params.put("productid", payInfo.getProductId());
        params.put("orderid", payInfo.getOrderId());
        // The amount goes through formatAmount before it is reported.
        params.put("amount", formatAmount(payInfo.getAmount()));
        putOpenId(params, getOpenId());
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_showpayui_end", params);
    }


    @Override
    public void onShowPayUiStart() {
        if (!isEnabled()) {
            return;
        }
        PayInfo payInfo = this.payInfo == null ? new PayInfo() : this.payInfo;
        PayMethod payMethod = payInfo.getPayMethod();
        Map<String, Object> params = buildCommonParams();
        params.put("pscene", "1");
        params.put("ptype", payMethod.getPtype());
        params.put("pmethod", payMethod.getPmethod());
        params.put("pmethodid", payMethod.getPmethodId());
        params.put("productid", payInfo.getProductId());
        params.put("orderid", payInfo.getOrderId());
        params.put("amount", formatAmount(payInfo.getAmount()));
        putOpenId(params, getOpenId());
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_showpayui_start", params);
    }


    @Override
    public void onShowPayUiFailed(int resultCode, String errorMsg) {
        if (!isEnabled()) {
            return;
        }
        PayInfo payInfo = this.payInfo == null ? new PayInfo() : this.payInfo;
        PayMethod payMethod = payInfo.getPayMethod();
        // The pay UI failure takes a raw code and message instead of an ExError, so no reqid or
        // url keys are sent.
        Map<String, Object> params = buildErrorParams(resultCode, errorMsg);
        params.put("orderid", payInfo.getOrderId());
        params.put("ptype", payMethod.getPtype());
        params.put("pmethod", payMethod.getPmethod());
        params.put("pmethodid", payMethod.getPmethodId());
        params.put("pscene", "1");
        params.put("productid", payInfo.getProductId());
        params.put("amount", formatAmount(payInfo.getAmount()));
        putOpenId(params, getOpenId());
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_showpayui_end", params);
    }


    @Override
    public void onPayFailed(ExError exception) {
        if (!isEnabled()) {
            return;
        }
        PayInfo payInfo = this.payInfo == null ? new PayInfo() : this.payInfo;
        PayMethod payMethod = payInfo.getPayMethod();

        // This failure event carries no amount key, unlike the pay UI events.
        Map<String, Object> params = buildExceptionParams(exception);
        params.put("pscene", "1");
        params.put("ptype", payMethod.getPtype());
        params.put("pmethod", payMethod.getPmethod());
        params.put("pmethodid", payMethod.getPmethodId());
        params.put("orderid", payInfo.getOrderId());
        params.put("productid", payInfo.getProductId());
        putOpenId(params, getOpenId());
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_getpayfailed_start", params);

    }


    @Override
    public void onGetReceiptStart(String transactionId, String orderId, String amount, String extra) {
        if (!isEnabled()) {
            return;
        }
        // Builds a PayInfo from the receipt arguments. The stored payInfo is neither read nor
        // replaced.
        PayInfo payInfo = new PayInfo(orderId, amount, extra);
        PayMethod payMethod = payInfo.getPayMethod();
        Map<String, Object> params = buildCommonParams();
        params.put("pscene", "1");
        params.put("ptype", payMethod.getPtype());
        params.put("pmethod", payMethod.getPmethod());
        params.put("pmethodid", payMethod.getPmethodId());
        params.put("orderid", payInfo.getOrderId());
        params.put("productid", payInfo.getProductId());
        params.put("transactionid", transactionId);
        params.put("amount", formatAmount(payInfo.getAmount()));
        putOpenId(params, getOpenId());
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_getreceipt_start", params);
    }


    @Override
    public void onGetOrderStart(String amount, String productId, String currency) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildCommonParams();
        params.put("pscene", "1");
        params.put("productid", productId);
        params.put("amount", formatAmount(amount));
        params.put("currency", currency);
        // The order number and signature keys are sent as empty strings on both the start and the
        // success events.
        params.put("cporderno", "");
        params.put("ordersign", "");
        putOpenId(params, getOpenId());
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_getorder_start", params);
    }


    @Override
    public void onGetOrderSuccess(String amount, String productId, String currency, ResultInfo result) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildResultParams(result);
        params.put("pscene", "1");
        params.put("productid", productId);
        params.put("amount", formatAmount(amount));
        params.put("currency", currency);
        params.put("cporderno", "");
        params.put("ordersign", "");
        putOpenId(params, getOpenId());
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_getorder_end", params);
    }


    @Override
    public void onGetOrderFailed(String amount, String productId, ExError exception) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildExceptionParams(exception);
        params.put("pscene", "1");
        params.put("productid", productId);
        params.put("amount", formatAmount(amount));
        // This signature receives no currency, so the failure event always reports "CNY".
        params.put("currency", "CNY");
        putOpenId(params, getOpenId());
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_getorder_end", params);
    }


    @Override
    public void onStepStartModule3(String msg, String stepId) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildCommonParams();
        params.put("modulename", "3");
        // The trace id is fetched from the helper on each call and falls back to an empty string.
        params.put("traceid", getTraceId());
        params.put("stepid", stepId);
        params.put("stepmsg", msg);
        putOpenId(params, getOpenId());
        reportCustomEvent("events_step_start", params);
    }


    @Override
    public void onRegisterFailed(String loginType, int resultCode, String errorMsg) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildErrorParams(resultCode, errorMsg);
        params.put("regtype", loginType);
        // A failed registration reports an empty open id.
        putOpenId(params, "");
        reportCustomEvent("events_register_end", params);
    }


    @Override
    public void onRegisterSuccess(String openId, String loginType) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildBaseSuccessParams();
        params.put("regtype", loginType);
        putOpenId(params, openId);
        reportCustomEvent("events_register_end", params);
    }


    @Override
    public void onRegisterStart(String loginType) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildCommonParams();
        params.put("regtype", loginType);
        reportCustomEvent("events_register_start", params);
    }


    @Override
    public void reportLogoutStart(String openId) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildCommonParams();
        putOpenId(params, openId);
        putGameInfo(params, gameInfo);
        reportCustomEvent("events_loginout_start", params);
    }


    @Override
    public String getDid() {
        if (!isEnabled()) {
            return null;
        }
        try {
            // The helper's getDid result is cast to String. Any failure, including a wrong return
            // type, yields null.
            return (String) ReflectionUtil.invoke(bdbHelper, "getDid", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onStepStartModule8(String msg, String stepId) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildCommonParams();
        params.put("modulename", "8");
        params.put("traceid", getTraceId());
        params.put("stepid", stepId);
        params.put("stepmsg", msg);
        putOpenId(params, getOpenId());
        reportCustomEvent("events_step_start", params);
    }


    @Override
    public void onGetSmsCodeSuccess(String h5OrderNo, int sceneType, boolean explicit) {
        if (!isEnabled()) {
            return;
        } else {
            // The order number, scene type and explicit flag are ignored, so only the base success
            // keys are sent.
            reportCustomEvent("events_getsmscode_end", this.buildBaseSuccessParams());
        }
    }


    @Override
    public void onGetSmsCodeFailed(String openId, int sceneType, boolean explicit, ExError exception) {
        if (!isEnabled()) {
            return;
        } else {
            // Only the exception keys are sent. The openId and scene arguments are not reported.
            reportCustomEvent("events_getsmscode_end", this.buildExceptionParams(exception));
        }
    }

    /**
     * The JVM initializes this class once, on first access, so INSTANCE and the helper lookup are
     * created lazily.
     */
    private static class Holder {
        private static final BigDataBehaviourManager INSTANCE = new BigDataBehaviourManager();
    }


    @Override
    public void onGetSmsCodeStart(String openId, int sceneType, boolean explicit) {
        if (!isEnabled()) {
            return;
        }
        // For example, scene 3 gives "6" when explicit and "7" otherwise. Scene 9 gives an empty
        // string and no event is sent.
        String sceneTypeValue = mapSceneType(sceneType, explicit);
        if (TextUtils.isEmpty(sceneTypeValue)) {
            return;
        }

        Map<String, Object> params = buildCommonParams();
        params.put("scenetype", sceneTypeValue);
        putOpenId(params, openId);
        reportCustomEvent("events_getsmscode_start", params);
    }

    /**
     * Maps the caller's scene number to the reported code. Any value outside 0 to 7 returns an
     * empty string.
     */
    private String mapSceneType(int scene, boolean isNew) {
        switch (scene) {
            case 0:
                return "4";
            case 1:
                return "3";
            case 2:
                return "5";
            case 3:
                if (isNew) {
                    return "6";
                }
                return "7";
            case 4:
                return "8";
            case 5:
                return "1";
            case 6:
                return "2";
            case 7:
                return "9";
        }
        return "";
    }


    @Override
    public void setGameInfo(EwGameInfo gameInfo) {
        if (!isEnabled()) {
            return;
        }
        // Ignored while disabled, so the field stays null and later events take the empty role and
        // server path.
        this.gameInfo = gameInfo;
    }

    /**
     * 记录付款信息
     */
    @Override
    public void setPayInfo(PayInfo payInfo) {
        if (!isEnabled()) {
            return;
        }
        // Also ignored while disabled. The stored value is read by the pay UI and pay failure
        // events until it is replaced.
        this.payInfo = payInfo;
    }


    @Override
    public void reportEventLog(String eventName, String cpOrderId, String price, String currency, String dataBody, String adLogType) {
        // There is no early isEnabled check here. The map is still built, and reportCustomEvent
        // then discards it when disabled.
        Map<String, Object> params = buildCommonParams();
        params.put("eventname", eventName);
        params.put("cporderid", cpOrderId);
        params.put("price", price);
        params.put("currency", currency);
        params.put("adlogtype", adLogType);
        putOpenId(params, getOpenId());
        params.put("databody", dataBody);
        reportCustomEvent("events_reporteventlog_start", params);
    }

    /**
     * 用户异常信息上报
     *
     * @param escene    异常业务场景
     * @param exception 异常信息
     */
    @Override
    public void reportFailure(String escene, String exception) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildCommonParams();
        params.put("escene", escene);
        params.put("exception", exception);
        putOpenId(params, getOpenId());
        reportCustomEvent("events_exception_start", params);
    }


    @Override
    public String getTraceId() {
        if (!isEnabled()) {
            return "";
        }
        try {
            // Any failure to call getTraceId or to cast its result returns an empty string, so the
            // traceid key is never null from this path.
            return (String) ReflectionUtil.invoke(bdbHelper, "getTraceId", null);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onCaptchaStart(String tid, String sceneCode, String openId) {
        if (!isEnabled()) {
            return;
        }
        // The captcha start event is built from the success params, so it already carries result
        // "1".
        Map<String, Object> params = buildBaseSuccessParams();
        params.put("scenecode", sceneCode);
        params.put("tid", tid);
        putOpenId(params, openId);
        reportCustomEvent("events_captcha_start", params);
    }

    @Override
    public void onCaptchaSuccess(String token, String sceneCode, String tid, String openId) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildBaseSuccessParams();
        // A null token is reported as an empty string.
        params.put("verifitoken", StringUtil.emptyIfNull(token));
        params.put("scenecode", sceneCode);
        params.put("tid", tid);
        putOpenId(params, openId);
        reportCustomEvent("events_captcha_end", params);
    }

    @Override
    public void onCaptchaFailed(int result, String exception, String sceneCode, String tid, String openId) {
        if (!isEnabled()) {
            return;
        }
        Map<String, Object> params = buildErrorParams(result, exception);
        // A failed captcha always reports an empty verification token.
        params.put("verifitoken", "");
        params.put("scenecode", sceneCode);
        params.put("tid", tid);
        putOpenId(params, openId);
        reportCustomEvent("events_captcha_end", params);
    }

    /**
     * Compares the account with the name saved under behaviour_username. On a match, it maps the
     * type saved under behaviour_account_type. Otherwise it returns "115".
     */
    private String getLoginType(String account) {
        int lastLoginType = SharedPrefsUtil.get("behaviour_account_type", -1);
        String lastLoginAccount = SharedPrefsUtil.get("behaviour_username", "");
        // equals is called on account, so account must not be null.
        if (account.equals(lastLoginAccount)) {
            return mapAccountType(lastLoginType);
        }
        return "115";

    }

    /**
     * The chain from DataManager to the current account's open id is wrapped whole. Any exception
     * along it leaves the result empty.
     */
    private String getOpenId() {
        String openId = "";
        try {
            openId = DataManager.getInstance().getAccountInfo(AccountRepository.getCurrentAccount()).getOpenId();
        } catch (Exception e) {
            // no account available, report an empty open id
        }
        return openId;
    }

    /**
     * For example, type 1 gives "104" and -2 gives "112". The saved-type default of -1, and any
     * other unlisted value, gives "115".
     */
    private String mapAccountType(int type) {
        switch (type) {
            case 1:
                return "104";
            case 2:
                return "105";
            case 3:
                return "106";
            case 4:
                return "107";
            case 5:
                return "108";
            case 6:
                return "109";
            case 7:
                return "110";
            case 8:
                return "111";
            case 9:
                return "117";
            case 100:
                return "113";
            case -2:
                return "112";
        }
        return "115";

    }

    /**
     * Passes the amount with "100" and scale 0 to MathUtil.multiply. Any exception, such as from
     * unparsable text, reports "0" instead of aborting the event.
     */
    private String formatAmount(String amount) {
        try {
            return MathUtil.multiply(amount, "100", 0).toString();
        } catch (Exception e) {
            return "0";
        }

    }

    /**
     * 构建公共埋点数据(sdktype，sdkbiz，sdkver，appid)
     */
    private Map<String, Object> buildCommonParams() {
        // A new HashMap is returned on each call, so callers can add keys freely without affecting
        // other events.
        Map<String, Object> params = new HashMap<>();

        params.put("appid", DataManager.getInstance().getConfig().getAppId());
        params.put("sdktype", "2");
        params.put("sdkbiz", "204");
        params.put("sdkver", "5.5.9");
        // udata and tid default to empty strings. The result and exception builders overwrite them
        // with server values.
        params.put("udata", "");
        params.put("tid", "");

        return params;
    }

    private Map<String, Object> buildBaseSuccessParams() {
        Map<String, Object> params = buildCommonParams();
        params.put("result", "1");
        params.put("errorcode", "");
        params.put("errormsg", "");
        return params;
    }

    /**
     * Same keys as buildBaseSuccessParams, plus udata and tid from the ResultInfo.
     */
    private Map<String, Object> buildResultParams(ResultInfo result) {
        Map<String, Object> params = buildCommonParams();
        params.put("result", "1");
        params.put("errorcode", "");
        params.put("errormsg", "");
        params.put("udata", result.getUdata());
        params.put("tid", result.getTid());
        return params;
    }

    /**
     * Marks a failure with result "0" and the code as a decimal string. For example, code -1
     * becomes "-1".
     */
    private Map<String, Object> buildErrorParams(int resultCode, String errorMsg) {
        Map<String, Object> params = buildCommonParams();
        params.put("result", "0");
        params.put("errorcode", String.valueOf(resultCode));
        params.put("errormsg", errorMsg);
        return params;
    }

    /**
     * Marks a failure and copies code, message, request id, url and server tid from the ExError.
     * The exception must not be null.
     */
    private Map<String, Object> buildExceptionParams(ExError exception) {
        Map<String, Object> params = buildCommonParams();
        params.put("result", "0");
        params.put("errorcode", String.valueOf(exception.getCode()));
        params.put("errormsg", exception.getMsg());
        params.put("reqid", exception.getRequestId());
        params.put("url", exception.getRequestUrl());
        params.put("udata", exception.getRequestUrl());
        params.put("tid", exception.getServerTid());
        return params;
    }

    private void putOpenId(Map<String, Object> map, String openId) {
        map.put("openid", openId);
    }

    /**
     * All four role and server keys are always written, as empty strings when gameInfo or a field
     * is null, so the key set never varies.
     */
    private void putGameInfo(Map<String, Object> map, EwGameInfo gameInfo) {
        if (gameInfo != null) {
            map.put("roleid", StringUtil.emptyIfNull(gameInfo.getRoleId()));
            map.put("rolename", StringUtil.emptyIfNull(gameInfo.getRoleName()));
            map.put("serverid", StringUtil.emptyIfNull(gameInfo.getServerId()));
            map.put("servername", StringUtil.emptyIfNull(gameInfo.getServerName()));
        } else {
            map.put("roleid", "");
            map.put("rolename", "");
            map.put("serverid", "");
            map.put("servername", "");
        }
    }

    /**
     * Game context from setGameInfo. It stays null until set while enabled.
     */
    private EwGameInfo gameInfo;

    /**
     * Pay context from setPayInfo. Pay events fall back to a new PayInfo while it is null.
     */
    private PayInfo payInfo;

    private void putInstallSource(Map<String, Object> params) {
        params.put("installsource", AccountRepository.getInstallSource());
    }
}
