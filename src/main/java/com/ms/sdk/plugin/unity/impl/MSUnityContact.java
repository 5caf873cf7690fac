/*
 * Passes contact-list permission and friend-list requests from Unity to the SDK. The permission
 * method reports a fixed "1" or "0" payload instead of the SDK's data. The friend-list method
 * forwards the SDK's data, which CallBackUtil turns into JSON when it is not a string. Both use
 * the activity held by the shared instance.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.util.HashMap;

public class MSUnityContact  extends MSUnityBase{

    // 保留实例
    private static MSUnityContact instance;
    private MSUnityContact(){
        TAG = "MSUnityContact";
    }

    public static MSUnityContact getInstance(){
        if(instance == null){
            instance = new MSUnityContact();
        }
        return instance;
    }

    /**
     * 请求读取好友列表权限
     */
    public void msld_RequestReadContactPermisssion(final IMsCallBack callback, String force){
        HashMap<String,Object> map = new HashMap<String,Object>();
        // force is passed through unchanged, as a string, under isConfirmDialog.
        map.put("isConfirmDialog", force);
        MSLDSDK.action(activity, "contacts/requestPermission", map, new MSLDCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                MSLog.i(TAG, "requestPermission() ==> success : " + data);
                // Success always yields the payload "1", whatever data the SDK returned; that data
                // is only logged.
                CallBackUtil.onCallBack(0, msg, "1", callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                MSLog.i(TAG, "requestPermission() ==> onFail  " + code + ": " + msg);
                // This code only adds a log line; the callback below is still sent with the same
                // code and the payload "0".
                if(code == -18001){
                    MSLog.i(TAG,"授权被拒绝  "+ code+ ": " + msg);
                }
                CallBackUtil.onCallBack(code, msg, "0", callback);
            }

        });
    }

    /**
     * 获取好友列表
     */
    public void msld_RequestContactList(final IMsCallBack callback) {
        MSLDSDK.action(activity, "contacts/getPlatformFriends", null, new MSLDCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                MSLog.i(TAG, "getContactsFireds() ==> success : " + data);
                CallBackUtil.onCallBack(0, msg, data, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                MSLog.i(TAG, "getContactsFireds() ==> onFail  " + code + ": " + msg);
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

}
