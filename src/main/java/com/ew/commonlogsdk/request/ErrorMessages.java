/*
 * Maps the negative client-side error codes to English descriptions. A code not listed, such as
 * -100011, falls through to the default and gives Unknown error(-100011).
 */
package com.ew.commonlogsdk.request;

/**
 * 客户端错误码的描述
 */
final class ErrorMessages {

    private ErrorMessages() {
    }

    static String getMessage(int code) {
        switch (code) {
            // Codes run down from -100000, and the gaps (-100011 and -100013 to -100015) have no
            // message of their own.
            case -100000:
                return "Network unavailable";
            case -100001:
                return "Request failed";
            case -100002:
                return "No response";
            case -100003:
                return "Signature is empty after processing";
            case -100004:
                return "Failed to sign the request";
            case -100005:
                return "Failed to process the signature";
            case -100006:
                return "Failed to decrypt the response";
            case -100007:
                return "Empty response";
            case -100008:
                return "Failed to parse the response";
            case -100009:
                return "Server error";
            case -100010:
                return "Request timed out";
            case -100012:
                return "Failed to encode the request body";
            case -100016:
                return "Invalid response";
            case -100017:
                return "Unknown host";
            default:
                return "Unknown error(" + code + ")";
        }
    }
}
