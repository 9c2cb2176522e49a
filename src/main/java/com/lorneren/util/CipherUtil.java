/*
 * encrypt makes a fresh random IV on each call, puts it in front of the AES output and encodes the
 * result. decrypt reverses this: it decodes, takes the first 16 bytes as the IV and decrypts the
 * rest. Both build the key through toKey, so text only decrypts with the same key string that
 * encrypted it.
 */
package com.lorneren.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据加解密
 * <p>
 * AES/CBC/PKCS5Padding, 密钥为key的MD5(16字节); 密文为 随机IV(16字节) + 加密内容, 整体用URL安全的Base64(无换行、无填充)编码,
 * 因此也可以直接放在查询参数中
 */
public final class CipherUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private CipherUtil() {
    }

    public static String encrypt(String data, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // For example, a 5-byte input pads to one 16-byte block, so out is 32 bytes and encodes to
        // 43 characters without padding.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, BASE64_FLAGS);
    }

    public static String decrypt(String data, String key) throws Exception {
        byte[] all = Base64.decode(data.trim(), BASE64_FLAGS);
        // Data no longer than the IV alone cannot hold a cipher block.
        if (all.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, toKey(key), new IvParameterSpec(all, 0, IV_LENGTH));
        return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec toKey(String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5")
                .digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(keyBytes, "AES");
    }
}
