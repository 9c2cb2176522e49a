/*
 * String helpers for emptiness checks, random tokens, MD5 digests of parameter text and
 * single-line cipher text.
 */
package com.ew.commonlogsdk.util;

import java.security.SecureRandom;

/**
 * 字符串工具类
 */
public final class StringUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 随机的小写字母与数字
     */
    public static String randomString(int length) {
        if (length < 1) {
            return "";
        }
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 36 lowercase letters and digits; for
            // example, length 16 gives a 16-character token.
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * 参数文本的摘要(MD5, 小写16进制), 空文本返回""
     */
    public static String encodeParams(String text) throws Exception {
        // Null or empty text returns empty rather than the MD5 of an empty string.
        if (isEmpty(text)) {
            return "";
        }
        return CryptoUtils.md5(text);
    }

    /**
     * 密文按纯文本发送: 去掉Base64的换行
     */
    public static String encodeCipherText(String cipherText) {
        if (isEmpty(cipherText)) {
            return "";
        }
        // Removes the line breaks that Base64.DEFAULT inserts, so the encrypted text fits on one
        // line.
        return cipherText.replace("\r", "").replace("\n", "");
    }
}
