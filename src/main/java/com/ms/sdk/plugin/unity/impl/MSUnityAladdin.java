/*
 * Exposes three cross-promotion actions to Unity by calling MSLDSDK.action with fixed route
 * strings, no parameters, and the activity held by the base class. Each method passes success on
 * as code 0 and failure with the SDK's code, sending the SDK's data or error data through
 * CallBackUtil. When the callback is null, nothing is reported. The instance is created once, on
 * first request, and shared.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

public class MSUnityAladdin  extends MSUnityBase{

    // 保留实例
    private static MSUnityAladdin instance;
    private MSUnityAladdin(){
        TAG = "MSUnityAladdin";
    }

    /**
     * Creates the instance on the first call; all later calls share it and its activity.
     */
    public static MSUnityAladdin getInstance(){
        if(instance == null){
            instance = new MSUnityAladdin();
        }
        return instance;
    }

    public void msld_showCrossADView(final IMsCallBack callback) {
        MSLDSDK.action(activity, "alad/showCrossAdView", null, new MSLDCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                if (callback == null) return;
                CallBackUtil.onCallBack(0, msg, data, callback);
            }

            @Override
            public void onFail(int code, String msg, Object errorData) {
                if (callback == null) return;
                // On failure the error payload, not the message, is forwarded; CallBackUtil falls
                // back to the message only when that payload is null.
                CallBackUtil.onCallBack(code, msg, errorData, callback);
            }
        });
    }

    public void msld_queryGiftStatus(final IMsCallBack callback) {
        MSLDSDK.action(activity, "alad/queryCrossAdGiftTime", null, new MSLDCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                // Success forwards the SDK's data, which CallBackUtil serialises to JSON unless it
                // is already a string.
                if (callback == null) return;
                CallBackUtil.onCallBack(0, msg, data, callback);
            }

            @Override
            public void onFail(int code, String msg, Object errorData) {
                if (callback == null) return;
                CallBackUtil.onCallBack(code, msg, errorData, callback);
            }
        });
    }

    public void msld_registerPickupGift(final IMsCallBack callback) {
        MSLDSDK.action(activity, "alad/registerPickUpGiftListener", null, new MSLDCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                if (callback == null) return;
                CallBackUtil.onCallBack(0, msg, data, callback);
            }

            @Override
            public void onFail(int code, String msg, Object errorData) {
                if (callback == null) return;
                CallBackUtil.onCallBack(code, msg, errorData, callback);
            }
        });
    }
}
