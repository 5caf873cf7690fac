/*
 * Wraps RSA with PKCS#1 padding around a public key that a static initializer fetches once from
 * the router when the class loads. The key is stored as the bytes of its Base64 text and decoded
 * again on every call. Encryption turns the input's platform-default bytes into unwrapped Base64
 * ciphertext, and decryption reverses that, with EncryptUtils doing the RSA work.
 */
package com.ms.sdk.base.utils;

import android.util.Base64;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.utils.EncryptUtils;

public class MsRsaUtil {
    private static final String TAG = "MsRsaUtil";

    private static byte[] publicKey;

    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    static {
        String key = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getPublicKey", null);
        // If the router returns null here, the resulting exception surfaces as a class
        // initialization error on the first use of any method.
        publicKey = key.getBytes();
    }

    /**
     * 公钥解密
     *
     * @param inputStr
     * @return
     */
    public static String decrypt(String inputStr) {
        final byte[] bytes = Base64.decode(inputStr, Base64.NO_WRAP);
        return decrypt(bytes);
    }

    /**
     * 公钥解密
     *
     * @param inputByte
     * @return
     */
    private static String decrypt(byte[] inputByte) {
        final byte[] bytes = EncryptUtils.decryptRSA(inputByte, Base64.decode(publicKey, Base64.NO_WRAP), true, RSA_TRANSFORMATION);
        return new String(bytes);
    }

    /**
     * 公钥加密
     *
     * @param inputStr
     * @return
     */
    public static String encrypt(String inputStr) {
        MSLog.d(TAG, "original data:" + inputStr);
        return encrypt(inputStr.getBytes());
    }

    /**
     * 公钥加密
     *
     * @param inputByte
     * @return
     */
    private static String encrypt(byte[] inputByte) {
        final byte[] encryptByte = Base64.encode(EncryptUtils.encryptRSA(inputByte, Base64.decode(publicKey, Base64.NO_WRAP), true, RSA_TRANSFORMATION), Base64.NO_WRAP);
        return new String(encryptByte);
    }
}
