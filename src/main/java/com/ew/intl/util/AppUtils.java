package com.ew.intl.util;

/**
 * Encodings the SDK applies before a value leaves the device.
 */
public class AppUtils {
    private AppUtils() {
    }

    /**
     * Platform passwords are sent as their MD5 hex, never in plain text. Register and login must
     * encode alike, so both names give the same result.
     */
    public static String encode(String password) {
        return HashUtil.hash(password);
    }

    public static String encodePassword(String password) {
        return encode(password);
    }

    /**
     * The key for SignUtil.decrypt, derived from a seed: its MD5 hex.
     */
    public static String deriveKey(String seed) {
        return HashUtil.hash(seed);
    }
}
