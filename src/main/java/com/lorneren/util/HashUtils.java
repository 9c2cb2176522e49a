/*
 * Produces the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, which
 * ImageLoader uses as a fixed-length cache file name.
 */
package com.lorneren.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 哈希工具类
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * MD5, 小写16进制; null视为""
     */
    public static String hash(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xFF keeps negative bytes in 0..255, so byte -1 prints as "ff".
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            // MD5 is always available
            throw new IllegalStateException(e);
        }
    }
}
