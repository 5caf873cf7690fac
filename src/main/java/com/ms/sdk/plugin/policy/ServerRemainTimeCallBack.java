package com.ms.sdk.plugin.policy;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.policy.bean.RemainderTime;

import java.util.Map;

/**
 * Answer of the server's remaining time for getRemainTime: fills the caller's map with the same
 * keys as the local answer and hands it on; a failure is handed on as it is.
 */
class ServerRemainTimeCallBack implements SDKRouterCallBack {
    final MsPolicyApiLogic policyLogic;
    final Map map;
    final SDKRouterCallBack resultCallBack;

    ServerRemainTimeCallBack(MsPolicyApiLogic policyLogic, Map map, SDKRouterCallBack resultCallBack) {
        this.policyLogic = policyLogic;
        this.map = map;
        this.resultCallBack = resultCallBack;
    }

    @Override
    public void onSuccess(String msg, Object object) {
        // Success data must be a RemainderTime. Any other type throws ClassCastException here, and
        // null throws on the first getter.
        RemainderTime remainderTime = (RemainderTime) object;
        // The caller's map is filled in place and handed on as the result. Keys already present
        // are overwritten.
        map.put("remainderPlayTime", remainderTime.getRemainderPlayTime());
        // limitStatus carries forceTimeLimit as its String, not as a number.
        map.put("limitStatus", remainderTime.getForceTimeLimit());
        map.put("describe", remainderTime.getDescribe());
        resultCallBack.onSuccess(msg, map);
    }

    @Override
    public void onFail(int code, String msg, Object object) {
        resultCallBack.onFail(code, msg, object);
    }
}
