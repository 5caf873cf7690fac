package com.ms.sdk.plugin.protocol.dialog.base;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

/**
 * What a dialog is asked to do: a code (tab, show type or result) and the router callback to answer.
 */
public class NormalTask {
    /**
     * Meaning depends on the dialog: tab 1-3, show type 7 or 8, or a result such as 4098. It is 0
     * when unset.
     */
    private int code;
    private SDKRouterCallBack callBack;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public SDKRouterCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(SDKRouterCallBack callBack) {
        this.callBack = callBack;
    }
}
