/*
 * Fetches keyed CDN content through a chain of DataHandler steps, and can also pre-load a set of
 * pages in bulk. getData builds a fresh chain for each call. When caching is wanted the chain is
 * memory cache, CDN link, CDN download, then local file; otherwise it is only link, then download.
 * initUnionData gets the links for several keys at once, either from the preferences store named
 * by LoadFileDataHandler.parentPath or from a POST to the server. It then downloads each page, so
 * that the handlers fill the memory and file caches. Results reach callers only through
 * SDKRouterCallBack, which LoadFileDataHandler invokes from an IO pool thread.
 */
package com.ms.sdk.plugin.protocol.data.tools;

import android.text.TextUtils;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.Map2JsonUtil;
import com.ms.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CDNDataChain {
    private final String TAG = "CDNDataChain";

    /**
     * Each handler passes the request on only when it has no result, so a memory hit ends the call
     * at once and the local file or asset is the last resort. Handlers are created on each call,
     * so next links never carry over between requests.
     */
    public void getData(String key, String url, HashMap<String, String> params, boolean isExceptUA, boolean isRequireCache, SDKRouterCallBack sdkRouterCallBack) {
        MSLog.d(TAG, "getData:" + key);

        DataHandler cacheDataHandler = new CacheDataHandler();
        DataHandler loadCDNLinkHandler = new LoadCDNLinkHandler();
        DataHandler loadCDNDataHandler = new LoadCDNDataHandler();
        DataHandler loadFileDataHandler = new LoadFileDataHandler();

        DataRequest dataRequest = new DataRequest(key).setUrl(url).setParams(params)
                .setExceptUA(isExceptUA).setRequireCache(isRequireCache);

        if (isRequireCache) {
            // setNext returns its argument, so this single statement links all four handlers in
            // order.
            cacheDataHandler.setNext(loadCDNLinkHandler).setNext(loadCDNDataHandler).setNext(loadFileDataHandler);
            cacheDataHandler.handle(dataRequest, sdkRouterCallBack);
        } else {
            // Without caching there is no file fallback. If the link lookup fails,
            // LoadCDNDataHandler gets an empty url and, having no next step, fails with -11002.
            loadCDNLinkHandler.setNext(loadCDNDataHandler);
            loadCDNLinkHandler.handle(dataRequest, sdkRouterCallBack);
        }
    }

    /**
     * 构造CDN源列表
     */
    public void initUnionData(final HashMap<String, String> typeArray, String url, HashMap params, boolean isExceptUA) {
        // The values of typeArray are the local keys used in the preferences store, the memory
        // cache and file names. A failed link request is only logged.
        MSLog.d(TAG, "initUnionData");
        // 先从缓存中获取
        ArrayList<DataBean> cdnLinks = getCDNLinksFromCache(typeArray);
        // null means at least one key had no stored link, so the whole list is fetched again, not
        // only the missing entries.
        if (cdnLinks == null) {
            MSLog.d(TAG, "从网络获取CDN地址...");
            // 从网络获取CDN地址
            String body = Map2JsonUtil.mapToJsonStr(params);
            // params is sent as a JSON body in a POST, unlike the link lookup in getData, which
            // sends params on a GET.
            MsRequest.post(ApplicationCache.get(), url, body, false, isExceptUA, new MsRequestCallback<ArrayList<DataBean>>() {
                @Override
                public void onSuccess(int code, String msg, ArrayList<DataBean> data) {
                    // Maps the server-side type to the local key through typeArray; the links
                    // read from the cache already hold the local key. A type missing from the map
                    // becomes null and is then stored and fetched under a null key.
                    for (DataBean dataBean : data) {
                        dataBean.setType(typeArray.get(dataBean.getType()));
                    }
                    getUnionDataFromCDN(typeArray, data);
                }

                @Override
                public void onFailure(int code, String msg, Object data) {
                    MSLog.e(TAG, "initUnionData error:" + msg);
                }
            });
        } else {
            //从缓存中获取CDN地址成功
            getUnionDataFromCDN(typeArray, cdnLinks);
        }
    }

    /**
     * 从缓存中获取CDN地址
     */
    private ArrayList<DataBean> getCDNLinksFromCache(HashMap<String, String> typeArray) {
        MSLog.d(TAG, "从缓存获取CDN地址...");
        ArrayList<DataBean> links = new ArrayList<>();
        for (Map.Entry<String, String> entry : typeArray.entrySet()) {
            String json = SPUtils.getInstance(LoadFileDataHandler.parentPath).getString(entry.getValue());
            if (!TextUtils.isEmpty(json)) {
                DataBean link = new DataBean(json);
                links.add(link);
            }
        }
        // Links are returned only when every key has a stored entry: with three keys and two
        // stored, 2 != 3 gives null. An empty typeArray gives an empty list, so nothing is
        // requested or downloaded.
        if (links.size() == typeArray.size()) {
            return links;
        }
        return null;
    }

    /**
     * 获取联合CDN数据
     */
    private void getUnionDataFromCDN(HashMap<String, String> typeArray, ArrayList<DataBean> dataBeans) {
        // Each link is saved under its type first, then its page is downloaded by a lone
        // LoadCDNDataHandler with no next step. A failed download therefore has no fallback, and
        // because isRequireCache is true it also removes the saved link, so the next initUnionData
        // call will POST again.
        for (int index = 0; index < dataBeans.size(); index++) {
            DataBean dataBean = dataBeans.get(index);

            MSLog.d(TAG, "保存CDN地址..." + dataBean.getType());
            SPUtils.getInstance(LoadFileDataHandler.parentPath).put(dataBean.getType(), dataBean.toJSONString());

            DataHandler loadCDNDataHandler = new LoadCDNDataHandler();
            DataRequest dataRequest = new DataRequest(dataBean.getType())
                    .setUrl(dataBean.getUrl());
            // Because isRequireCache defaults to true, the handler itself writes the memory and
            // file caches; the cached page takes the version of its link, as in LoadCDNLinkHandler.
            loadCDNDataHandler.handle(dataRequest, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String code, Object ret) {
                    ((DataBean) ret).setVersion(dataBean.getVersion());
                }

                // Failures are dropped here; by this point the handler has already removed the
                // stored link for this key.
                @Override
                public void onFail(int code, String msg, Object data) {

                }
            });
        }
    }
}
