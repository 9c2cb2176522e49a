/*
 * Thin wrappers: digest delegates to HashUtils.hash, and encode Base64-encodes the UTF-8 bytes of
 * the text.
 */
package com.lorneren.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要与编码
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * MD5摘要, 小写16进制; null视为""
     */
    public static String digest(String text) {
        return HashUtils.hash(text);
    }

    /**
     * UTF-8字节的Base64(无换行); null返回""
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        // NO_WRAP leaves out the line breaks that the default flags add every 76 characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
