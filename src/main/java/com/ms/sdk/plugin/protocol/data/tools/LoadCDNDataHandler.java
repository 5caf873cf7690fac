/*
 * Downloads a page from the request url with a plain GET and wraps it in a DataBean tagged with
 * the request key and url. When caching is on, a success goes at once into CacheDataHandler.cache
 * and is written to a file under the external files dir on the IO pool. A failure removes the
 * stored link, so a later lookup asks the server again. An empty url or a failed download passes
 * the request to the next handler, or fails when there is none.
 */
package com.ms.sdk.plugin.protocol.data.tools;

import android.text.TextUtils;

import com.idsky.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.NormalRequest;
import com.ms.sdk.base.net.ms.callback.MsStringCallBack;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.utils.FileIOUtils;
import com.ms.sdk.utils.SPUtils;
import com.ms.sdk.utils.ThreadUtils;

import java.io.File;

/**
 * 获取CDN的数据
 */
public class LoadCDNDataHandler implements DataHandler {
    private DataHandler nextDataHandler;
    private static final String TAG = "LoadCDNDataHandler";

    @Override
    public void handle(DataRequest dataRequest, SDKRouterCallBack sdkRouterCallBack) {
        String key = dataRequest.getKey();
        String url = dataRequest.getUrl();
        boolean isRequireCache = dataRequest.isRequireCache();

        // LoadCDNLinkHandler sets an empty url after a failed link lookup, so this else branch is
        // the usual way into the file fallback.
        if (!TextUtils.isEmpty(url)) {
            getDataFromCDN(key, url, new SDKRouterCallBack<DataBean>() {
                @Override
                public void onSuccess(String code, DataBean data) {
                    if (isRequireCache) {
                        //保存网络数据和写缓存
                        storeData(key, data);
                    }
                    // The caller is told before the file write finishes, so a file read made right
                    // after this may not yet find the content. The memory entry, however, is
                    // already in place.
                    sdkRouterCallBack.onSuccess("success", data);
                }

                @Override
                public void onFail(int code, String msg, Object data) {
                    if (isRequireCache) {
                        //网络请求失败 清除缓存
                        MSLog.d(TAG, "清除CDN地址..." + key);
                        // Dropping the stored link makes the next getCDNLink miss the preferences
                        // store and fetch a fresh link from the server.
                        SPUtils.getInstance(LoadFileDataHandler.parentPath).remove(key);
                    }
                    if (nextDataHandler != null) {
                        nextDataHandler.handle(dataRequest, sdkRouterCallBack);
                    } else {
                        sdkRouterCallBack.onFail(code, msg, data);
                    }
                }
            });
        } else {
            if (nextDataHandler != null) {
                nextDataHandler.handle(dataRequest, sdkRouterCallBack);
            } else {
                sdkRouterCallBack.onFail(-11002, "network error!", "");
            }
        }
    }

    @Override
    public DataHandler setNext(DataHandler nextDataHandler) {
        this.nextDataHandler = nextDataHandler;
        return nextDataHandler;
    }

    /**
     * 从网络中获取数据
     */
    private static void getDataFromCDN(String key, String url, SDKRouterCallBack sdkRouterCallBack) {
        MSLog.d(TAG, "从网络中获取数据...");
        // The request key becomes the DataBean type, which storeData also uses as the cache key
        // and file name.
        NormalRequest.get(ApplicationCache.get(), url, null, new MsStringCallBack() {
            @Override
            public void onResponse(String content, int id) {
                DataBean dataBean = new DataBean();
                dataBean.setType(key);
                dataBean.setUrl(url);
                dataBean.setContent(content);
                sdkRouterCallBack.onSuccess("success", dataBean);
            }

            @Override
            public void onError(BasicException e, int id) {
                MSLog.e(TAG, "request data error:" + e.toString());
                sdkRouterCallBack.onFail(e.getCode(), e.getDesc(), "");
            }
        });
    }

    /**
     * 保存网络数据和写缓存
     */
    private static void storeData(String key, DataBean data) {
        MSLog.d(TAG, "保存本地文件");
        //保存内存缓存区
        CacheDataHandler.cache.put(key, data);
        //保存本地文件
        ThreadUtils.getIoPool().submit(new Runnable() {
            @Override
            public void run() {
                // This is the same path LoadFileDataHandler reads: the parentPath folder in the
                // app's external files dir, with the key as the file name.
                String path = ApplicationCache.get().getExternalFilesDir(LoadFileDataHandler.parentPath).getPath() + File.separator + key;
                if (!FileIOUtils.writeFileFromString(path, data.getContent())) {
                    MSLog.d(TAG, "无法创建与写入到文件：" + path);
                }
            }
        });
    }
}
