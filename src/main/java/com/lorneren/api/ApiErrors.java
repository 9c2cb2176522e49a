/*
 * Collects the SDK's numeric error codes, both server values and local negative codes from -100000
 * downward, and turns a code into a localized message by mapping it to a string resource key that
 * ResourceUtils resolves. Helpers classify an ErrorInfo as internal or recoverable and an ExError
 * as a duplicate-order or token error. BaseApi uses isInternalError through its shouldRetry check
 * and getErrorText for each local failure it reports. All members are static, and the one
 * non-final field is the only state.
 */
package com.lorneren.api;

import android.content.Context;

import com.ew.commonlogsdk.open.ExError;
import com.lorneren.open.ErrorInfo;
import com.lorneren.util.ResourceUtils;

/**
 * SDK 错误码定义
 * <p>
 * 用于统一管理各种错误码和获取错误提示文本的方法
 */
public class ApiErrors {

    //==================================================
    //                      错误码定义
    //==================================================

    /** 未能识别的错误码 */
    public static final int ERROR_UNKNOWN_CODE = -1;
    /** 返回数据为空 */
    public static final int CODE_NULL_DATA = 1000;
    /** 未检测到网络连接 */
    public static final int CODE_NETWORK_DISCONNECTED = 2000;
    /** 网络请求失败 */
    public static final int CODE_REQUEST_FAIL = 2001;
    /** Json解析失败 */
    public static final int CODE_JSON_PARSE = 2002;
    /** 请求参数错误 */
    public static final int CODE_REQUEST_PARAM = 2003;
    /** 重复下单 */
    public static final int CODE_ORDER_DUPLICATE = 3001;
    /** Token错误 */
    public static final int CODE_TOKEN_EXPIRED = 11300;
    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_31301 = 31301;
    /**
     * Both values are at or below ERROR_NO_NETWORK (-120001 <= -100000), so isInternalError counts
     * them as internal errors.
     */
    public static final int CODE_120001 = -120001;
    public static final int CODE_120002 = -120002;
    /**
     * Unlike every other code here this field is not final, so it cannot be used as a switch case
     * label and its value can be changed at run time.
     */
    public static int ERROR_CODE_OVERRIDE = 1002;
    public static final int CODE_30004 = -100034;
    //==================================================
    //                本地错误码定义
    //==================================================

    /** HTTP请求成功 */
    public static final int HTTP_SUCCESS = 200;

    /** 请求成功 */
    public static final int CODE_SUCCESS = 200;

    /** 错误码基准值 */
    public static final int ERROR_BASE = -100;

    public static final int CODE_0 = 0;

    public static final int CODE_30000 = -100030;

    public static final int CODE_20003 = -100023;

    /**
     * Its value falls in the internal range, but isInternalError excludes it by name.
     */
    public static final int CODE_100100 = -100100;

    //==================================================
    //                  本地异常代码
    //==================================================

    /** 无网络 */
    public static final int ERROR_NO_NETWORK = -100000;

    /** 网络请求失败 */
    public static final int ERROR_REQUEST_FAIL_NET = -100001;

    /** 返回为空 */
    public static final int ERROR_NULL_RESPONSE = -100002;

    /** 请求参数加密失败 */
    public static final int ERROR_ENCRYPT_PARAM = -100003;

    /** 构造主参数错误 */
    public static final int ERROR_BUILD_PARAMS = -100004;

    /** 加密主参数异常 */
    public static final int ERROR_ENCODE_PARAMS = -100005;

    /** 解密Json串错误 */
    public static final int ERROR_DECRYPT_JSON = -100006;

    /** 返回空 */
    public static final int ERROR_EMPTY_RESPONSE = -100007;

    /** 解析异常 */
    public static final int ERROR_JSON_PARSE = -100008;

    /** 请求失败 */
    public static final int ERROR_REQUEST_FAIL_MSG = -100009;

    /** 接口超时 */
    public static final int ERROR_TIMEOUT = -100010;

    /** 请求体加密失败 */
    public static final int ERROR_BUILD_BODY = -100011;

    /** 构建请求体错误 */
    public static final int ERROR_BUILD_HEADER = -100012;

    /** 加密请求体异常 */
    public static final int ERROR_SIGN = -100013;

    /**
     * Excluded by name in isInternalError although its value is in the internal range, and it has
     * no message key of its own.
     */
    public static final int ERROR_SIGN_VERIFY = -100014;

    public static final int ERROR_PARSE_RESULT = -100015;

    /** 响应数据异常 */
    public static final int ERROR_RESPONSE_INVALID = -100016;

    /** 域名解析失败 */
    public static final int ERROR_TIMEOUT_HOST = -100017;

    /**
     * These three lie below ERROR_NO_NETWORK, e.g. -100020 <= -100000, so isInternalError treats
     * them as internal; none has a case in getErrorKey, so their message is the unknown-error
     * text.
     */
    public static final int CODE_20000 = -100020;
    public static final int CODE_20001 = -100021;
    public static final int CODE_20002 = -100022;

    public static final int CODE_30001 = -100031;
    public static final int CODE_30002 = -100032;
    public static final int CODE_30003 = -100033;


    //==================================================
    //                     工具方法
    //==================================================

    /**
     * 是否是内部错误
     */
    public static boolean isInternalError(ErrorInfo errorInfo) {
        // A null info counts as not internal. Example: ERROR_TIMEOUT (-100010) is internal, while
        // ERROR_UNKNOWN_CODE (-1) and every positive server code are not, and -100014 is rejected
        // by the explicit exclusion.
        if (errorInfo == null) return false;
        // 不大于 ERROR_NO_NETWORK 的错误码视为内部错误，ERROR_SIGN_VERIFY 与 CODE_100100 除外
        return errorInfo.getErrorCode() <= ERROR_NO_NETWORK && errorInfo.getErrorCode() != ERROR_SIGN_VERIFY && errorInfo.getErrorCode() != CODE_100100;
    }

    /**
     * 为不同错误码查找相应的错误提示
     * <p>
     * 未指定错误码所对应的提示语时，显示「未知错误」的提示语
     */
    private static String getErrorKey(int code) {
        // Returns resource key names that getErrorText resolves; local and server codes for the
        // same failure share a key, and codes with no case, such as ERROR_SIGN_VERIFY,
        // ERROR_PARSE_RESULT or ERROR_RESPONSE_INVALID, fall to the unknown-error key.
        switch (code) {
            case ERROR_REQUEST_FAIL_NET:
            case CODE_REQUEST_FAIL:
            case ERROR_TIMEOUT:
                return "super_error_request_fail";

            case ERROR_JSON_PARSE:
            case CODE_JSON_PARSE:
            case ERROR_DECRYPT_JSON:
                return "super_error_json_parse";

            case ERROR_EMPTY_RESPONSE:
            case ERROR_NULL_RESPONSE:
            case CODE_NULL_DATA:
                return "super_error_receive_null_data";

            case ERROR_NO_NETWORK:
            case CODE_NETWORK_DISCONNECTED:
                return "super_error_network_disconnected";

            // This is the key used with format arguments: BaseApi passes the HTTP status code
            // through the varargs getErrorText when a response is not 200.
            case ERROR_REQUEST_FAIL_MSG:
                return "super_error_request_fail_with_msg";

            case CODE_REQUEST_PARAM:
            case ERROR_ENCRYPT_PARAM:
            case ERROR_BUILD_PARAMS:
            case ERROR_ENCODE_PARAMS:
            case ERROR_BUILD_BODY:
            case ERROR_BUILD_HEADER:
            case ERROR_SIGN:
                return "super_error_request_param";

            case CODE_ORDER_DUPLICATE:
                return "super_error_order_duplicate";

            // A DNS failure shows the same text as a failed request.
            case ERROR_TIMEOUT_HOST:
                return "super_error_request_fail";
            default:
                return "super_error_unknown";
        }
    }

    /**
     * 该错误是否可以恢复
     */
    public static boolean isRecoverable(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return false;
        }
        return isRecoverableCode(errorInfo.getErrorCode());
    }

    /**
     * Covers network-level failures only; compared with BaseApi.isRetryableCode, this set also
     * includes ERROR_NO_NETWORK but leaves out ERROR_EMPTY_RESPONSE.
     */
    public static boolean isRecoverableCode(int code) {
        switch (code) {
            case ERROR_NO_NETWORK:
            case ERROR_TIMEOUT:
            case ERROR_TIMEOUT_HOST:
            case ERROR_REQUEST_FAIL_NET:
            case ERROR_REQUEST_FAIL_MSG:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否是重复下单错误
     */
    public static boolean isDuplicateOrder(ExError exError) {
        if (exError == null) {
            return false;
        }
        // Compares against CODE_31301, not CODE_ORDER_DUPLICATE (3001); the latter only selects
        // the duplicate-order message in getErrorKey.
        return exError.getCode() == CODE_31301;
    }

    /**
     * Token 过期
     */
    public static boolean isTokenExpiredError(ExError exError) {
        if (exError == null) return false;
        // Applies the same check that BaseApi.isTokenExpired applies to an ErrorInfo, here on an
        // ExError.
        return exError.getCode() == CODE_TOKEN_EXPIRED;
    }

    /**
     * 获取错误提示语
     */
    public static String getErrorText(Context context, int code) {
        // The context must not be null; the lookup always receives the application context, even
        // when an Activity is passed.
        return ResourceUtils.getString(context.getApplicationContext(), getErrorKey(code));
    }

    /**
     * Formats the chosen string with args, e.g. the HTTP status code for ERROR_REQUEST_FAIL_MSG;
     * how the arguments fill the text depends on the resource.
     */
    public static String getErrorText(Context context, int code, Object... args) {
        return ResourceUtils.getFormattedString(context.getApplicationContext(), getErrorKey(code), args);
    }
}
