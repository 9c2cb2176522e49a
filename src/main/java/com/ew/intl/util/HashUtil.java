/*
 * Computes MD5 digests as lower-case hex text, as AppUtils uses for passwords and keys.
 */
package com.ew.intl.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {
    private HashUtil() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text; null gives "".
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two hex digits, high nibble first. Masking with 0xF drops sign
                // extension, so the byte 0xA3 (-93) gives "a3".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must support MD5, so a failure here is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
