/*
 * Exposes the questionnaire feature of MSLDSDK to Unity. isQuestionEnabled asks synchronously
 * whether it is available, and showQuestionEnabled opens it with player context. The asynchronous
 * result is relayed through CallBackUtil, with code 0 on success or the SDK code on failure.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.util.HashMap;

public class MSUnityQuestionnaire extends MSUnityBase {

    private static MSUnityQuestionnaire instance;

    private MSUnityQuestionnaire() {
        TAG = "MSUnityQuestionnaire";
    }


    public static MSUnityQuestionnaire getInstance() {
        if (instance == null) {
            instance = new MSUnityQuestionnaire();
        }
        return instance;
    }

    public boolean isQuestionEnabled() {
        Object object = MSLDSDK.syncAction(activity, "questionnaire/isEnable", null);
        // A null result counts as disabled; any non-null result must be a Boolean, otherwise the
        // unboxing cast throws ClassCastException.
        if (object  != null)
            return (boolean) object;

        return false;
    }

    public void showQuestionEnabled(
            final String level, final String accruingAmounts, final String consecutiveDays,
            final String playerId, String serverId, String roleId, String extra, String qUrl,
            final IMsCallBack callback) {

        // All context values, including amounts and day counts, are forwarded as strings; qUrl is
        // stored under the key "url".
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", level);
        params.put("accruingAmounts", accruingAmounts);
        params.put("consecutiveDays", consecutiveDays);
        params.put("playerId", playerId);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("extra", extra);
        params.put("url", qUrl);

        // Both branches log first, then forward message and data unchanged, mapping success to
        // code 0 and keeping the SDK's code on failure.
        MSLDSDK.action(activity, "questionnaire/open", params, new MSLDCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                MSLog.d(TAG, "onSuccess  msg:" + msg + " data:" + data);
                CallBackUtil.onCallBack(0, msg, data, callback);

            }

            @Override
            public void onFail(int code, String msg, Object errorData) {
                MSLog.d(TAG, "onFail code: " + code + " msg:" + msg);
                CallBackUtil.onCallBack(code, msg, errorData, callback);
            }
        });
    }
}
