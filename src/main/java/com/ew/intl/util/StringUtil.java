package com.ew.intl.util;

import java.security.SecureRandom;

public class StringUtil {
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * A non-text value counts as empty only when it is null or its text form is empty.
     */
    public static boolean isEmpty(Object value) {
        return value == null || isEmpty(String.valueOf(value));
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * True when any of the values is empty (or none is given).
     */
    public static boolean hasEmpty(String... values) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (String value : values) {
            if (isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyEmpty(String... values) {
        return hasEmpty(values);
    }

    /**
     * Letters and digits, e.g. randomString(7) -> "a8Kq0Zt".
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
