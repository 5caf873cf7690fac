/*
 * Resolves the CDN address for a key, first from the preferences store named by
 * LoadFileDataHandler.parentPath, then from a GET to the request url, and feeds it to the next
 * handler. On success it saves the link JSON when caching is on, rewrites the request url to the
 * CDN address and stamps the link's version on the downloaded result. On failure it blanks the
 * url, so the next handler skips the download and can fall back to a local copy. With no usable
 * address or no next step, the link DataBean itself is the result.
 */
package com.ms.sdk.plugin.protocol.data.tools;

import android.text.TextUtils;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.utils.SPUtils;

import java.util.HashMap;

/**
 * 从缓存(SP)、服务器获取Cdn地址
 */
public class LoadCDNLinkHandler implements DataHandler {
    private DataHandler nextDataHandler;
    private final String TAG = "LoadCDNLinkHandler";

    @Override
    public void handle(DataRequest dataRequest, SDKRouterCallBack sdkRouterCallBack) {
        String key = dataRequest.getKey();
        String url = dataRequest.getUrl();
        HashMap<String, String> params = dataRequest.getParams();
        boolean isExceptUA = dataRequest.isExceptUA();
        boolean isRequireCache = dataRequest.isRequireCache();

        getCDNLink(key, url, params, isExceptUA, new SDKRouterCallBack<DataBean>() {
            @Override
            public void onSuccess(String code, DataBean cdnData) {
                if (isRequireCache) {
                    MSLog.d(TAG, "保存CDN地址..." + cdnData.getType());
                    SPUtils.getInstance(LoadFileDataHandler.parentPath).put(cdnData.getType(), cdnData.toJSONString());
                }

                // A link with an empty url is still reported as success, with the link bean as the
                // result rather than page content.
                if (!TextUtils.isEmpty(cdnData.getUrl()) && nextDataHandler != null) {
                    // This changes the shared request, so the next handler downloads from the CDN
                    // address, not from the link service.
                    dataRequest.setUrl(cdnData.getUrl());
                    nextDataHandler.handle(dataRequest, new SDKRouterCallBack<DataBean>() {
                        @Override
                        public void onSuccess(String code, DataBean result) {
                            // This runs for every success from the rest of the chain, including a
                            // file read after a failed download, so a page from file still carries
                            // the link's version.
                            result.setVersion(cdnData.getVersion());
                            sdkRouterCallBack.onSuccess("success", result);
                        }

                        @Override
                        public void onFail(int code, String msg, Object data) {
                            sdkRouterCallBack.onFail(code, msg, data);
                        }
                    });
                } else {
                    sdkRouterCallBack.onSuccess("success", cdnData);
                }
            }

            @Override
            public void onFail(int code, String msg, Object ret) {
                if (nextDataHandler != null) {
                    // Example with caching: the lookup fails, url becomes empty,
                    // LoadCDNDataHandler skips the download, and LoadFileDataHandler reads the
                    // file or asset for the key. That result carries no version.
                    dataRequest.setUrl("");
                    nextDataHandler.handle(dataRequest, new SDKRouterCallBack<DataBean>() {
                        @Override
                        public void onSuccess(String code, DataBean result) {
                            sdkRouterCallBack.onSuccess("success", result);
                        }

                        @Override
                        public void onFail(int code, String msg, Object data) {
                            sdkRouterCallBack.onFail(code, msg, data);
                        }
                    });
                } else {
                    sdkRouterCallBack.onFail(code, msg, ret);
                }
            }
        });
    }

    @Override
    public DataHandler setNext(DataHandler nextDataHandler) {
        this.nextDataHandler = nextDataHandler;
        return nextDataHandler;
    }

    /**
     * 从服务器、缓存获取Cdn地址
     */
    private void getCDNLink(String key, String url, HashMap<String, String> params, boolean isExceptUA, SDKRouterCallBack sdkRouterCallBack) {
        //先从SP中读取URL
        MSLog.d(TAG, "从SP获取CDN地址...");
        // A stored link counts only if its url is not empty, and its stored type is kept. A server
        // reply instead gets the request key as its type, so it is saved under that key.
        DataBean dataBean = new DataBean(SPUtils.getInstance(LoadFileDataHandler.parentPath).getString(key));
        if (!TextUtils.isEmpty(dataBean.getUrl())) {
            sdkRouterCallBack.onSuccess("", dataBean);
            return;
        }

        //从网络中获取URL
        MSLog.d(TAG, "从网络中获取CDN地址...");
        MsRequest.get(ApplicationCache.get(), url, params, false, isExceptUA, new MsRequestCallback<DataBean>() {
            @Override
            public void onSuccess(int code, String msg, DataBean cdnData) {
                cdnData.setType(key);
                sdkRouterCallBack.onSuccess("", cdnData);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                MSLog.e(TAG, "request cdn url error:" + url);
                sdkRouterCallBack.onFail(code, msg, data);
            }
        });
    }
}
