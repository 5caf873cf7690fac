/*
 * Bridges location calls from the Unity side to MSLDSDK actions. Each public method packs its
 * string arguments into a parameter map, invokes one "lbs/..." action on the shared activity, and
 * relays the asynchronous outcome to the caller's IMsCallBack through CallBackUtil. Success is
 * always reported with code 0, while a failure keeps the SDK's own code, message and data.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.util.HashMap;

public class MSUnityLBS extends MSUnityBase{

    private static MSUnityLBS instance;

    private MSUnityLBS() {
        TAG = "MSUnityLBS";
    }


    /**
     * Creates the single instance lazily on the first call; every later call returns that same
     * object, so all callers share its base-class state such as activity.
     */
    public static MSUnityLBS getInstance() {
        if (instance == null) {
            instance = new MSUnityLBS();
        }
        return instance;
    }

    public void msld_RequestLbsPermissions(String isShowSettingTip, IMsCallBack callBack){
        HashMap<String, Object> params = new HashMap<>(0);
        params.put("isShowSettingTip", isShowSettingTip);
        MSLDSDK.action(activity, "lbs/requestLocationPermission", params, new MSLDCallback() {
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

    /**
     * radius, pageIndex and pageSize stay strings here; nothing in this method parses or
     * range-checks them before they reach "lbs/searchNearby".
     */
    public void msld_SearchNearPlayer(String radius, String pageIndex, String pageSize, String sort, IMsCallBack callBack){
        HashMap<String, Object> params = new HashMap<>(0);
        params.put("sort", sort);
        params.put("pageSize", pageSize);
        params.put("radius", radius);
        params.put("pageIndex", pageIndex);
        MSLDSDK.action(activity, "lbs/searchNearby", params, new MSLDCallback() {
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

    public void msld_CurrentLocation(IMsCallBack callBack){
        // This action takes no parameters, so null is passed instead of an empty map.
        MSLDSDK.action(activity, "lbs/getCurrentLocation", null, new MSLDCallback() {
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
