/*
 * Result callback for Unity; the bridge passes 0 on success and -1 for a cancelled pick.
 */
package com.ms.sdk.plugin.unity.callback;

public interface IMsCallBack {
    void onCallBack(int code, String msg, Object data);
}
