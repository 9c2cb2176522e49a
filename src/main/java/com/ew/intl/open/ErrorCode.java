package com.ew.intl.open;

import android.content.Context;

import com.ew.intl.util.ResourceUtil;

/**
 * Error codes of the channel SDK and the player's text for each.
 */
public class ErrorCode {

    /** 无网络 */
    public static final int ERROR_NO_NETWORK = -100000;
    /** 网络请求失败 */
    public static final int ERROR_REQUEST_FAIL = -100001;
    /** 参数错误 */
    public static final int ERROR_PARAM = -100002;
    /** 请求失败(HTTP 状态码) */
    public static final int ERROR_REQUEST_FAIL_MSG = -100009;
    /** 请求超时 */
    public static final int ERROR_TIMEOUT = -100010;
    /** 域名解析失败 */
    public static final int ERROR_HOST = -100017;

    /** 登录取消 */
    public static final int LOGIN_CANCEL = 10001;
    /** 登录失败 */
    public static final int LOGIN_FAIL = 10002;
    /** 账号已被重置, 需重新登录 */
    public static final int ACCOUNT_RESET = 11001;

    /** Google 支付: 服务未连接 */
    public static final int PAY_SERVICE_DISCONNECTED = -3002;
    /** Google 支付: 商品查询失败 */
    public static final int PAY_QUERY_PRODUCT_FAIL = -3004;
    /** Google 支付: 消耗失败 */
    public static final int PAY_CONSUME_FAIL = -3005;
    /** Google 支付: 购买失败 */
    public static final int PAY_PURCHASE_FAIL = -3006;
    /** Google 支付: 已拥有该商品 */
    public static final int PAY_ITEM_OWNED = -3007;
    /** Google 支付: 服务端验证失败 */
    public static final int PAY_VALIDATE_FAIL = -3008;
    /** Google 支付: 没有购买记录 */
    public static final int PAY_PURCHASES_EMPTY = -3012;
    /** Google 支付: 没有目标商品的购买 */
    public static final int PAY_NO_TARGET_PURCHASE = -3013;
    /** 商品不存在 */
    public static final int PRODUCT_NOT_FOUND = -200001;
    /** 没有预注册奖励 */
    public static final int PRE_REGISTRATION_NOT_FOUND = -200006;

    public static String getErrorMsg(Context context, int code) {
        return getErrorMsg(context, code, new Object[0]);
    }

    /**
     * The pay texts take one argument, the code unless args are given.
     */
    public static String getErrorMsg(Context context, int code, Object... args) {
        String key = getErrorKey(code);
        if ("ew_pay_failed".equals(key)) {
            Object[] formatArgs = args == null || args.length == 0 ? new Object[]{String.valueOf(code)} : args;
            return ResourceUtil.getFormattedString(context, key, formatArgs);
        }
        return ResourceUtil.getString(context, key);
    }

    private static String getErrorKey(int code) {
        switch (code) {
            case ERROR_NO_NETWORK:
            case ERROR_REQUEST_FAIL:
            case ERROR_REQUEST_FAIL_MSG:
            case ERROR_TIMEOUT:
            case ERROR_HOST:
                return "ew_error_request_fail";
            case ERROR_PARAM:
                return "ew_error_param_wrong";
            case LOGIN_CANCEL:
                return "ew_error_login_cancel";
            case LOGIN_FAIL:
                return "ew_error_login_fail";
            case PAY_VALIDATE_FAIL:
                return "ew_error_pay_validate_fail";
            case PAY_SERVICE_DISCONNECTED:
            case PAY_QUERY_PRODUCT_FAIL:
            case PAY_CONSUME_FAIL:
            case PAY_PURCHASE_FAIL:
            case PAY_ITEM_OWNED:
            case PAY_PURCHASES_EMPTY:
            case PAY_NO_TARGET_PURCHASE:
            case PRODUCT_NOT_FOUND:
            case PRE_REGISTRATION_NOT_FOUND:
                return "ew_pay_failed";
            default:
                return "ew_error_unknown";
        }
    }

    /**
     * The server reset the account the player logged in with; the player logs in anew.
     */
    public static boolean isAccountReset(int code) {
        return code == ACCOUNT_RESET;
    }

    /**
     * Network failures: the player is offered a network check rather than customer service.
     */
    public static boolean isHttpRequestError(ExError error) {
        if (error == null) {
            return false;
        }
        switch (error.getCode()) {
            case ERROR_NO_NETWORK:
            case ERROR_REQUEST_FAIL:
            case ERROR_REQUEST_FAIL_MSG:
            case ERROR_TIMEOUT:
            case ERROR_HOST:
                return true;
            default:
                return false;
        }
    }

    /**
     * Errors the server or a login reported (positive codes), except a cancel by the player, call
     * for a way to reach customer service.
     */
    public static boolean shouldDisplayCustomService(ExError error) {
        if (error == null) {
            return false;
        }
        return error.getCode() > 0 && error.getCode() != LOGIN_CANCEL;
    }
}
