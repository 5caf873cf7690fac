/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode and PKCS5 padding, exchanging
 * ciphertext as Base64 text without line wraps. No key or IV is kept in a field. Each call fetches
 * them again through SDKRouter.syncAction: the app secret for the key and a separate IV string. So
 * encrypt and the one-argument decrypt stay paired only while both values stay the same. The
 * two-argument decrypt takes its key from the caller but still uses the router's IV. Every public
 * method catches any exception, prints its stack trace and returns null.
 */
package com.ms.sdk.base.utils;

import android.util.Base64;

import com.ms.sdk.base.router.compiler.utils.TextUtils;
import com.ms.sdk.base.router.sdk.SDKRouter;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加密解密工具类
 */
public class MsAesUtil {

    // 加密/解密算法名称
    private static final String KEY_ALGORITHM = "AES";
    // 加密/解密算法/工作模式/填充方式
    private static final String CIPHER_CBC_PKCS5 = "AES/CBC/PKCS5Padding";



    /**
     * Builds a 16-byte AES-128 key from the app secret. A secret of 16 or more characters is cut
     * to its first 16; a shorter one is padded on the right with the character '0', so "abc"
     * becomes "abc" followed by thirteen '0' characters. Returns null when the secret is empty or
     * encoding fails, which makes the SecretKeySpec constructor throw and the caller return null.
     */
    private static byte[] getKey() {
        byte[] keyBytes = null;
        String key = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getAppSecret", null);
        if (!TextUtils.isEmpty(key)) {
            if (key.length() >= 16) {
                try {
                    keyBytes = key.substring(0, 16).getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                int count = 16 - key.length();
                StringBuffer buffer = new StringBuffer();
                buffer.append(key);
                for (int i = 0; i < count; i++) {
                    buffer.append("0");
                }
                try {
                    keyBytes = buffer.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return keyBytes;
    }

    /**
     * Derives a 32-byte AES-256 key from the caller's string by its UTF-8 bytes rather than its
     * characters. Longer input is truncated to 32 bytes and shorter input is padded with zero
     * bytes, so "secret" gives its six bytes followed by 26 zero bytes.
     */
    private static byte[] getKey(String key) {
        byte[] keyBytes = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                byte[] keys = key.getBytes("UTF-8");
                if (keys.length >= 32) {
                    keyBytes = Arrays.copyOfRange(keys, 0, 32);
                } else {
                    keyBytes = Arrays.copyOf(keys, 32);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return keyBytes;
    }

    /**
     * aes加密
     * @param input
     * @return 加密后的字符串
     */
    public static String encrypt(String input) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(getKey(), KEY_ALGORITHM);

            String ivParameter = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getIvParameter", null);

            // CBC needs a 16-byte IV, so the router string must encode to exactly 16 bytes; any
            // other length, or a null string, throws inside this try and ends in null.
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());   // CBC模式加密需要初始化 IvParameterSpec

            Cipher cipher = Cipher.getInstance(CIPHER_CBC_PKCS5);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] result = cipher.doFinal(input.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * aes解密
     * @param encrypt
     * @return 解密后的字符串
     */
    public static String decrypt(String encrypt) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(getKey(), KEY_ALGORITHM);

            String ivParameter = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getIvParameter", null);

            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());           // CBC模式解密需要初始化 IvParameterSpec

            Cipher cipher = Cipher.getInstance(CIPHER_CBC_PKCS5);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] decryptData = cipher.doFinal(Base64.decode(encrypt, Base64.NO_WRAP));

            return new String(decryptData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String key, String encrypt) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(getKey(key), KEY_ALGORITHM);

            String ivParameter = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getIvParameter", null);

            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());           // CBC模式解密需要初始化 IvParameterSpec

            Cipher cipher = Cipher.getInstance(CIPHER_CBC_PKCS5);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] decryptData = cipher.doFinal(Base64.decode(encrypt, Base64.NO_WRAP));

            return new String(decryptData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
