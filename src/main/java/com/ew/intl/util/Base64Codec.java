/*
 * Wraps android.util.Base64 so that it trades char arrays instead of strings, converting through a
 * String each way.
 */
package com.ew.intl.util;

import android.util.Base64;

/**
 * Standard Base64 without line breaks.
 */
public class Base64Codec {
    private Base64Codec() {
    }

    public static char[] encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
    }

    public static byte[] decode(char[] data) {
        return Base64.decode(new String(data), Base64.NO_WRAP);
    }
}
