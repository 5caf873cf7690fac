/*
 * Decrypts the data field with MsRsaUtil when encrypt is "RSA", logging the ciphertext first; any
 * other value falls back to the base class, which returns data unchanged.
 */
package com.ms.sdk.base.net.ms.callback;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.utils.MsRsaUtil;

public abstract class MsRequestCallback<T> extends BaseRequestCallback<T> {

    private static final String ENCRYPT_RSA = "RSA";

    @Override
    protected String decrypt(String encrypt, String jsonResult) {
        if (ENCRYPT_RSA.equals(encrypt)) {
            MSLog.d(ENCRYPT_RSA, jsonResult);
            return MsRsaUtil.decrypt(jsonResult);
        }
        return super.decrypt(encrypt, jsonResult);
    }
}
