/*
 * Wraps the two RequestHelper queries for callers. Each one logs, sends the request, turns a null
 * response into failure code -11001, and replaces the success message with "success" and the
 * failure message with a fixed text, keeping the code and data. It also holds the download
 * directory and the naming rule for update APKs.
 */
package com.ms.sdk.plugin.update.helper;

import com.ms.sdk.base.callback.MsCallBack;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.MsFileUtil;
import com.ms.sdk.plugin.update.bean.ResourceInfo;

public class UpdateHelper {
    public static final String TAG = "UPDATE:Helper";
    /**
     * Computed once at class load from ApplicationCache, so the application must be cached before
     * this class is first used.
     */
    public static String UPDATE_DIR = MsFileUtil.getMsFilePath(ApplicationCache.get(),"download");
    /**
     * 获取升级地址
     *
     * @param callBack
     */
    public static void checkUpdate(final MsCallBack callBack) {
        //获取升级地址
        MSLog.d(TAG,"获取更新信息");
        RequestHelper.getDownloadUrl(new MsCallBack() {
            @Override
            public void onSuccess(String msg, Object response) {
                // An empty reply counts as a failure, so callers such as UpdateProvider can cast
                // the response without a null check.
                if (response == null) {
                    callBack.onFail(-11001, "获取更新信息失败", null);
                    return;
                }
                callBack.onSuccess("success", response);
            }

            @Override
            public void onFail(int code, String error, Object data) {
                callBack.onFail(code, "获取更新信息失败", data);
            }
        });
    }

    public static void checkResource(String resourceType, final MsCallBack<ResourceInfo> callBack) {
        //获取边玩边下地址
        MSLog.d(TAG,"获取边玩边下地址");
        RequestHelper.getResourceUrl(resourceType, new MsCallBack<ResourceInfo>() {
            @Override
            public void onSuccess(String msg, ResourceInfo response) {
                if (response == null) {
                    callBack.onFail(-11001, "获取边玩边下地址失败", null);
                    return;
                }
                callBack.onSuccess("success", response);
            }

            @Override
            public void onFail(int code, String error, Object data) {
                callBack.onFail(code, "获取边玩边下地址失败", data);
            }
        });
    }

    /**
     * 获取APK名字（统一约定）
     *
     * @param version
     * @return
     */
    public static String generateApkName(String version) {
        // For example, version "2.1.0" gives "update-2.1.0.apk", and a null version gives
        // "update-null.apk".
        return "update-" + version + ".apk";
    }
}
