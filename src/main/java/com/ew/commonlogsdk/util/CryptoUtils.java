/*
 * AES encryption and decryption for request and response text, plus MD5 hex digests. encrypt and
 * decrypt derive the same AES key from the key string, so text encrypted with one secret decrypts
 * only with that same secret.
 */
package com.ew.commonlogsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 * <p>
 * AES/CBC/PKCS5Padding, 密钥为key的MD5(16字节), 密文为 随机IV(16字节) + 加密内容, 整体Base64
 */
public final class CryptoUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private CryptoUtils() {
    }

    /**
     * 加密
     *
     * @return Base64文本(每76个字符换行)
     */
    public static String encrypt(String data, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call makes the same text encrypt differently each time;
        // decrypt reads the IV back from the first 16 bytes.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.DEFAULT);
    }

    /**
     * 解密{@link #encrypt(String, String)}的结果, 换行与空白会被忽略
     */
    public static String decrypt(String data, String key) throws Exception {
        byte[] all = Base64.decode(data, Base64.DEFAULT);
        // The input must be longer than the IV, since 16 bytes or fewer carry no cipher block.
        if (all.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, toKey(key), new IvParameterSpec(all, 0, IV_LENGTH));
        // A wrong key or altered data normally fails the padding check here and throws.
        byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * MD5, 小写16进制
     */
    public static String md5(String data) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF avoids sign extension, so byte -1 formats as ff rather than
            // ffffffff; 16 digest bytes give 32 characters.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    private static SecretKeySpec toKey(String key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // MD5 always yields 16 bytes, so any key string, including null (treated as empty),
        // becomes an AES-128 key.
        byte[] keyBytes = digest.digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(keyBytes, "AES");
    }
}
