/*
 * Provides MD5 hashing to uppercase hex, and RSA encryption and decryption with a public or
 * private key given as encoded bytes. Both RSA directions go through rsa, which cuts the data into
 * blocks sized from the key's modulus and joins the results. Failures give "" for MD5 and null for
 * RSA.
 */
package com.ms.sdk.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtils {

    public static String encryptMD5ToString(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and formatting with %02X keep leading zeros, so each byte
                // becomes two digits and the hash has 32 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] encryptRSA(byte[] data, byte[] key, boolean isPublicKey, String transformation) {
        return rsa(data, key, isPublicKey, transformation, Cipher.ENCRYPT_MODE);
    }

    public static byte[] decryptRSA(byte[] data, byte[] key, boolean isPublicKey, String transformation) {
        return rsa(data, key, isPublicKey, transformation, Cipher.DECRYPT_MODE);
    }

    /**
     * Works block by block, so data longer than one RSA block is handled too.
     */
    private static byte[] rsa(byte[] data, byte[] key, boolean isPublicKey, String transformation, int mode) {
        if (data == null || key == null) return null;
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Key rsaKey = isPublicKey ? factory.generatePublic(new X509EncodedKeySpec(key))
                    : factory.generatePrivate(new PKCS8EncodedKeySpec(key));
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, rsaKey);
            // The modulus length is rounded up to whole bytes; a 2048-bit key gives (2048 + 7) / 8
            // = 256.
            int keyBytes = (((java.security.interfaces.RSAKey) rsaKey).getModulus().bitLength() + 7) / 8;
            // Encryption reserves 11 bytes per block for PKCS#1 v1.5 padding, so a 2048-bit key
            // encrypts 245 bytes per block; decryption reads whole 256-byte blocks.
            int block = mode == Cipher.DECRYPT_MODE ? keyBytes : keyBytes - 11;
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // Each chunk gets its own doFinal; 500 bytes under a 2048-bit key encrypt as 245 + 245
            // + 10 into three 256-byte blocks.
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
