/*
 * Forwards update checks and update runs to the SDK's update actions through one lazily created
 * shared instance, passing no parameter map, and relays each result to an optional callback with
 * code 0 on success.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

/**
 * 更新相关接口
 */
public class MSUnityUpdate extends MSUnityBase {
    private static MSUnityUpdate instance = null;

    private MSUnityUpdate() {
        TAG = "MSUnityUpdate";
    }

    public static MSUnityUpdate getInstance() {
        if (instance == null) {
            instance = new MSUnityUpdate();
        }
        return instance;
    }
    public void msld_CheckUpdate(final IMsCallBack callback) {
        MSLDSDK.action(activity, "update/checkUpdate", null, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                // A null callback is allowed; the SDK's result is then dropped.
                if (callback != null) {
                    CallBackUtil.onCallBack(0, s, o, callback);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (callback != null) {
                    CallBackUtil.onCallBack(i, s, o, callback);
                }
            }
        });
    }

    public void msld_Update(final IMsCallBack callback) {
        // Same flow as the check above, only the action path differs.
        MSLDSDK.action(activity, "update/update", null, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                if (callback != null) {
                    CallBackUtil.onCallBack(0, s, o, callback);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (callback != null) {
                    CallBackUtil.onCallBack(i, s, o, callback);
                }
            }
        });
    }
}
