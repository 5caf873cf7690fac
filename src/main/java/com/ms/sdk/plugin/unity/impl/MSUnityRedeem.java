/*
 * Forwards the redeem-code actions of MSLDSDK to Unity. One method submits a supplied code via
 * "nouiRedeemCode", and the other calls "showRedeemCode" with no parameters. Both relay the
 * outcome through CallBackUtil as code 0 on success, or as the SDK's code, message and data on
 * failure.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.util.HashMap;

public class MSUnityRedeem extends MSUnityBase {

    private static MSUnityRedeem instance;

    private MSUnityRedeem() {
        TAG = "MSUnityPush";
    }


    /**
     * Creates the single instance lazily on the first call; later calls return the same object and
     * its shared state.
     */
    public static MSUnityRedeem getInstance() {
        if (instance == null) {
            instance = new MSUnityRedeem();
        }
        return instance;
    }

    public void msld_RedeemDirect(String code, IMsCallBack callBack){
        HashMap<String, Object> params = new HashMap<>();
        // The code string is passed as given; nothing here trims it or checks it for empty.
        params.put("code", code);
        MSLDSDK.action(activity, "redeemcode/nouiRedeemCode", params, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                CallBackUtil.onCallBack(i, s, o, callBack);
            }
        });
    }

    public void msld_ShowRedeem(IMsCallBack callBack){
        MSLDSDK.action(activity, "redeemcode/showRedeemCode", null, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                CallBackUtil.onCallBack(i, s, o, callBack);
            }
        });
    }
}
