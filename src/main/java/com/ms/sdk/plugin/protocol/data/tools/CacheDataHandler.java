/*
 * First step of the cached chain: answers from an in-memory map keyed by the request key, and
 * otherwise hands the request to the next handler, or fails with -11007 when there is none.
 */
package com.ms.sdk.plugin.protocol.data.tools;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

import java.util.HashMap;

/**
 * 获取缓存中的CDN数据
 */
public class CacheDataHandler implements DataHandler {
    private DataHandler nextDataHandler;
    private final String TAG = "CacheDataHandler";

    /**
     * Shared by every instance and kept for the life of the process; LoadCDNDataHandler.storeData
     * fills it after a successful download.
     */
    public static HashMap<String, DataBean> cache = new HashMap<>();

    @Override
    public void handle(DataRequest dataRequest, SDKRouterCallBack sdkRouterCallBack) {
        String key = dataRequest.getKey();

        // 在缓存中读取
        DataBean data = cache.get(key);
        if (data != null) {
            MSLog.d(TAG, "从缓存中获取数据：" + data);
            sdkRouterCallBack.onSuccess("success", data);
            return;
        }
        if (nextDataHandler != null) {
            nextDataHandler.handle(dataRequest, sdkRouterCallBack);
        } else {
            sdkRouterCallBack.onFail(-11007, "no cache data!", "");
        }
    }

    @Override
    public DataHandler setNext(DataHandler nextDataHandler) {
        this.nextDataHandler = nextDataHandler;
        return nextDataHandler;
    }
}
