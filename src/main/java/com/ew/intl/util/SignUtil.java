package com.ew.intl.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signatures and the decryption of the SDK's bundled files.
 */
public class SignUtil {
    private static final String TAG = LogUtil.makeTag("SignUtil");

    private SignUtil() {
    }

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String sign(String text) {
        return HashUtil.hash(text);
    }

    /**
     * Signs a query string with a salt and makes it one URL-safe value: the URL-safe Base64 (no
     * padding) of "query&sign=md5(query + salt)". The receiver decodes it, splits off the sign
     * and checks it with the same salt.
     */
    public static String sign(String query, String salt) {
        String signed = query + "&sign=" + HashUtil.hash(query + StringUtil.emptyIfNull(salt));
        return Base64.encodeToString(signed.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Decrypts text made as Base64(iv + AES/CBC/PKCS5Padding ciphertext), the AES-128 key being
     * the MD5 of the secret's UTF-8 bytes and iv 16 random bytes. Returns null when the text is
     * missing or does not decrypt.
     */
    public static String decrypt(String data, String secret) {
        if (StringUtil.isEmpty(data) || secret == null) {
            return null;
        }
        try {
            byte[] all = Base64.decode(data.trim(), Base64.DEFAULT);
            if (all.length <= 16) {
                return null;
            }
            byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(all, 0, 16)));
            byte[] plain = cipher.doFinal(all, 16, all.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt: " + e);
            return null;
        }
    }
}
