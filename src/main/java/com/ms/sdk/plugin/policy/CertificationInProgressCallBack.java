/*
 * Waits for the user-info refresh that follows an in-progress certification failure, then reports
 * a failure to the original caller.
 */
package com.ms.sdk.plugin.policy;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

class CertificationInProgressCallBack implements SDKRouterCallBack {
    final CertificationCallback certificationCallback;
    final int code;
    final String msg;
    final Object object;

    CertificationInProgressCallBack(CertificationCallback certificationCallback,int code, String msg, Object object){
        this.certificationCallback = certificationCallback;
        this.code = code;
        this.msg = msg;
        this.object = object;
    }

    @Override
    public void onSuccess(String s, Object o){
        // 刷新成功后仍回调原认证失败结果
        certificationCallback.callBack.onFail(code, msg, object);
    }

    @Override
    public void onFail(int i, String s, Object o){
        // When the refresh fails, the caller gets the refresh's code and message instead of the
        // certification's.
        certificationCallback.callBack.onFail(i, s, o);
    }
}
