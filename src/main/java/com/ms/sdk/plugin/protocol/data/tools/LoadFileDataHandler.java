/*
 * Last step of the cached chain: loads a key's content from a file in the parentPath folder of the
 * app's external files dir, and failing that from the app assets under the same name. Both reads
 * run on the IO pool, so the callback and any next handler run on a pool thread. parentPath also
 * names the preferences store the other handlers use for links.
 */
package com.ms.sdk.plugin.protocol.data.tools;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.compiler.utils.TextUtils;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.utils.FileIOUtils;
import com.ms.sdk.utils.ResourceUtils;
import com.ms.sdk.utils.ThreadUtils;

import java.io.File;

/**
 * 本地HTML文件读取
 */
public class LoadFileDataHandler implements DataHandler {
    private DataHandler nextDataHandler;
    public static final String parentPath = "html";
    private final String TAG = "LoadFileDataHandler";

    @Override
    public void handle(DataRequest dataRequest, SDKRouterCallBack sdkRouterCallBack) {
        String key = dataRequest.getKey();

        getDataFromFile(key, new SDKRouterCallBack() {
            @Override
            public void onSuccess(String code, Object ret) {
                // Passes the bean on unchanged; any version is added by the wrapper callback in
                // LoadCDNLinkHandler.
                sdkRouterCallBack.onSuccess("success", ret);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (nextDataHandler != null) {
                    nextDataHandler.handle(dataRequest, sdkRouterCallBack);
                } else {
                    sdkRouterCallBack.onFail(code, msg, data);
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
     * 从本地目录中获取数据
     */
    private void getDataFromFile(String key, SDKRouterCallBack sdkRouterCallBack) {
        ThreadUtils.getIoPool().submit(new Runnable() {
            @Override
            public void run() {
                MSLog.d(TAG, "从文件中获取数据");
                // Reads the file that LoadCDNDataHandler.storeData writes; an empty or missing
                // file falls through to the assets.
                String local = FileIOUtils.readFile2String(ApplicationCache.get().getExternalFilesDir(parentPath) + File.separator + key, "utf-8");
                if (TextUtils.isEmpty(local)) {
                    // Schedules a second pool task rather than reading the assets on this one.
                    getDataFromAssets(key, sdkRouterCallBack);
                } else {
                    DataBean dataBean = new DataBean();
                    dataBean.setType(key);
                    dataBean.setContent(local);
                    sdkRouterCallBack.onSuccess("success", dataBean);
                }
            }
        });
    }

    /**
     * 从assets中获取数据
     */
    public void getDataFromAssets(String key, SDKRouterCallBack sdkRouterCallBack) {
        ThreadUtils.getIoPool().submit(new Runnable() {
            @Override
            public void run() {
                MSLog.d(TAG, "从Assets中获取数据");
                String local = ResourceUtils.readAssets2String(ApplicationCache.get(), key, "utf-8");
                if (TextUtils.isEmpty(local)) {
                    // Only when both the file and the asset are empty does handle pass the request
                    // on or report -11007.
                    sdkRouterCallBack.onFail(-11007, "Local is null", "");
                } else {
                    DataBean dataBean = new DataBean();
                    dataBean.setType(key);
                    dataBean.setContent(local);
                    sdkRouterCallBack.onSuccess("success", dataBean);
                }
            }
        });
    }
}
