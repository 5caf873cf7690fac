package com.ms.sdk.plugin.unity.callback;

/**
 * Receives SDK notifications once init has succeeded. msg is either the raw string payload or its
 * JSON form.
 */
public interface INotifyCallBack {
    /**
     * @param type 事件类型
     * @param msg 事件数据
     */
    void onNotify(int type,String msg);
}
