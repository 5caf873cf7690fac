/*
 * Wraps the push actions of MSLDSDK for Unity. Alias setting is fire-and-forget, while the
 * registration id and push token are read synchronously with syncAction.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.util.HashMap;

public class MSUnityPush extends MSUnityBase {

    private static MSUnityPush instance;

    private MSUnityPush() {
        TAG = "MSUnityPush";
    }


    public static MSUnityPush getInstance() {
        if (instance == null) {
            instance = new MSUnityPush();
        }
        return instance;
    }

    public void msld_SetAlias(String alias, IMsCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        params.put("alias", alias);
        // The action gets no callback, so the code-0 success below is reported at once and only
        // means the request was issued.
        MSLDSDK.action(activity, "jpushpush/setAlias", params, null);
        CallBackUtil.onCallBack(0,"success","success",callBack);
    }

    public void msld_RegistrationID(IMsCallBack callBack)
    {
        String id = (String) MSLDSDK.syncAction(activity, "jpushpush/registrationID", null);

        // A null id becomes an empty string so the callback always receives a string;
        // msld_GetPushToken has no such guard and can return null.
        if (id == null)
            id = "";

        CallBackUtil.onCallBack(0,id,id,callBack);
    }

    public String msld_GetPushToken(){
        return (String) MSLDSDK.syncAction(activity, "jpushpush/pushToken", null);
    }
}
