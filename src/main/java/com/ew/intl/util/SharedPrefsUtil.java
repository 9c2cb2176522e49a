/*
 * Stores and reads SDK values in one private SharedPreferences file, opened lazily from the
 * AccountRepository context. Strings are kept Base64-encoded, and Serializable objects are
 * Java-serialized and kept as uppercase hex text. Numbers and booleans go in as native typed
 * values. Each write uses commit, so the value is on disk when the call returns, and read failures
 * are swallowed and turned into the given default or null rather than exceptions.
 */
package com.ew.intl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ew.intl.logic.AccountRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class SharedPrefsUtil {
    private static final String TAG = LogUtil.makeTag("SPUtil");
    private static final String PREFS_NAME = "ewsdk";
    private static final String CHARSET_NAME = "UTF-8";
    private static SharedPreferences prefs;

    private SharedPrefsUtil() {
    }

    private static SharedPreferences getPrefs() {
        return getOrCreatePrefs();
    }

    /**
     * Synchronized so that concurrent first calls open the file only once; after that the cached
     * instance is returned.
     */
    private static synchronized SharedPreferences getOrCreatePrefs() {
        if (prefs == null) {
            prefs = AccountRepository.getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        return prefs;
    }

    @SuppressWarnings("unused")
    public static float getFloat(String key) {
        return getFloatWithDefault(key, 0f);
    }

    @SuppressWarnings("unused")
    public static Integer getInteger(String key) {
        return getIntegerWithDefault(key, 0);
    }

    @SuppressWarnings("unused")
    public static Long getLong(String key) {
        return getLongWithDefault(key, 0);
    }

    public static String getString(String key) {
        return getStringWithDefault(key, null);
    }

    public static void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // An empty or null key is ignored instead of reaching the editor.
        getPrefs().edit().remove(key).commit();
    }

    /**
     * Typed read by the default's type: an Integer default reads an int, anything else a string.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        // Only an Integer default reads a stored int; any other default is turned into its
        // String.valueOf text and read as an encoded string, so in that case the result is a
        // String.
        if (defaultValue instanceof Integer) {
            return (T) getIntegerWithDefault(key, (Integer) defaultValue);
        }
        return (T) getStringWithDefault(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static String getStringWithDefault(String key, String defaultValue) {
        // A missing key and a stored empty string both read back as "", so both return
        // defaultValue, as does a value that fails to Base64-decode.
        String value = getPrefs().getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                return new String(Base64Codec.decode(value.toCharArray()), StandardCharsets.UTF_8);
            } catch (Exception ignored) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public static void putString(String key, String value) {
        String tmp = value;
        // Null and empty values are stored as they are, without encoding, which is why the reader
        // treats them as absent.
        if (!TextUtils.isEmpty(tmp)) {
            tmp = String.valueOf(Base64Codec.encode(tmp.getBytes()));
        }

        getPrefs().edit().putString(key, tmp).commit();
    }

    @SuppressWarnings("SameParameterValue")
    public static Integer getIntegerWithDefault(String key, Integer defaultValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException,
        // which is not caught here.
        return getPrefs().getInt(key, defaultValue);
    }

    public static Long getLongWithDefault(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    @SuppressWarnings("SameParameterValue")
    public static float getFloatWithDefault(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    @SuppressWarnings("unused")
    public static Boolean getBooleanWithDefault(String key, Boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putObject(String key, Serializable value) {
        try (ByteArrayOutputStream os = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(os);) {
            oos.writeObject(value);
            // The serialized bytes become hex text because SharedPreferences only holds strings
            // and primitives; an IOException skips the write and leaves any earlier value in
            // place.
            String translation = bytesToHex(os.toByteArray());
            getPrefs().edit().putString(key, translation).commit();
        } catch (IOException ignored) {
        }
    }

    @SuppressWarnings("unused")
    public static void putInteger(String key, Integer value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    @SuppressWarnings("unused")
    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    @SuppressWarnings("unused")
    public static void putFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).commit();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getObject(String key, Class<T> clazz) {
        // Any failure after the key check, including a null array from hexToBytes for bad text,
        // ends in the catch and a null return; the cast to T is unchecked.
        if (getPrefs().contains(key)) {
            String tmp = getPrefs().getString(key, "");
            byte[] body = hexToBytes(tmp);
            try (ByteArrayInputStream bais = new ByteArrayInputStream(body);
                 ObjectInputStream ois = new ObjectInputStream(bais);) {
                return (T) ois.readObject();
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    @SuppressWarnings("unused")
    public static void putBoolean(String key, Boolean val) {
        getPrefs().edit().putBoolean(key, val).commit();
    }

    @SuppressWarnings("unused")
    public static Boolean getBoolean(String key) {
        return getBooleanWithDefault(key, Boolean.FALSE);
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder(bytes.length);
            for (byte value : bytes) {
                // Masking turns a signed byte into 0..255, so -1 becomes 255 and then "FF";
                // single-digit results are padded, so 10 becomes "a" and then "0A".
                int n = value & 255;
                String hex = Integer.toHexString(n);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex.toUpperCase());
            }
            return sb.toString();
        }
    }

    private static byte[] hexToBytes(String hex) {
        hex = hex.toUpperCase().trim();
        // Odd-length text cannot be split into pairs of digits, so it yields null.
        if (hex.length() % 2 != 0) {
            return null;
        } else {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length(); i += 2) {
                int n1 = hex.charAt(i);
                // Character codes 48..57 are '0'..'9' and map to 0..9, and codes 65..70 are
                // 'A'..'F', which minus 55 map to 10..15; anything else yields null. Lowercase
                // input passes because of the toUpperCase above.
                if (n1 >= 48 && n1 <= 57) {
                    n1 -= 48;
                } else {
                    if (n1 < 65 || n1 > 70) {
                        return null;
                    }
                    n1 -= 55;
                }

                int n2 = hex.charAt(i + 1);
                if (n2 >= 48 && n2 <= 57) {
                    n2 -= 48;
                } else {
                    if (n2 < 65 || n2 > 70) {
                        return null;
                    }
                    n2 -= 55;
                }

                // Each pair forms one byte, high digit first: "0A" gives 0*16+10 = 10, and "FF"
                // gives 255, which the cast stores as -1.
                bytes[i / 2] = (byte) (n1 * 16 + n2);
            }

            return bytes;
        }
    }
}
