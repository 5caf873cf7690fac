/*
 * Builds the three hot-update endpoint URLs from the host returned by the router action
 * coreData/getMsHost, and sends a GET request to each. One request fetches UpdateInfo for this
 * package, one fetches ResourceInfo for a resource type, and one reports the current app version
 * without waiting on a result. The first two adapt the MsRequestCallback result to an MsCallBack
 * and drop the error code on success.
 */
package com.ms.sdk.plugin.update.helper;

import com.ms.sdk.base.callback.MsCallBack;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.plugin.update.bean.ResourceInfo;
import com.ms.sdk.plugin.update.bean.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    /**
     * Resolved once, when the class is first loaded, so ApplicationCache must already hold the
     * application by then; the URLs below are built from this value at the same moment and do not
     * follow later host changes.
     */
    private static String HOST = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getMsHost", null);

    public static final String URL_GET_DOWNLOAD_URL = HOST + "/ms-pcsys/sdk_/hotUpdate/getDownloadUrl";

    public static final String URL_GET_RESOURCE_URL = HOST + "/ms-pcsys/sdk_/hotUpdate/micro/resource";

    public static final String URL_UPLOAD = HOST + "/ms-pcsys/sdk_/hotUpdate/upload";

    public static void getDownloadUrl(MsCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        // The server keys its answer on this application's package name.
        params.put("packageName", ApplicationCache.get().getPackageName());

        MsRequest.get(ApplicationCache.get(), URL_GET_DOWNLOAD_URL, params, new MsRequestCallback<UpdateInfo>() {
            @Override
            public void onSuccess(int errorCode, String msg, UpdateInfo response) {
                callBack.onSuccess(msg, response);
            }

            @Override
            public void onFailure(int errorCode, String msg, Object object) {
                callBack.onFail(errorCode, msg, object);
            }
        });
    }

    public static void getResourceUrl(String resourceType, MsCallBack<ResourceInfo> callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("resourceType", resourceType);

        MsRequest.get(ApplicationCache.get(), URL_GET_RESOURCE_URL, params, new MsRequestCallback<ResourceInfo>() {
            @Override
            public void onSuccess(int errorCode, String msg, ResourceInfo response) {
                callBack.onSuccess(msg, response);
            }

            @Override
            public void onFailure(int errorCode, String msg, Object object) {
                callBack.onFail(errorCode, msg, object);
            }
        });
    }

    public static void report() {
        // The version from coreData/getAppVersion is sent as beforeAppVersion; the reply body is
        // ignored and both outcomes are only logged under UpdateHelper's tag.
        String version = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getAppVersion", null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("beforeAppVersion", version);
        MsRequest.get(ApplicationCache.get(), URL_UPLOAD, params, new MsRequestCallback<UpdateInfo>() {
            @Override
            public void onSuccess(int errorCode, String msg, UpdateInfo response) {
                MSLog.d(UpdateHelper.TAG, "report download success");
            }

            @Override
            public void onFailure(int errorCode, String msg, Object object) {
                MSLog.d(UpdateHelper.TAG, "report download fail");
            }
        });
    }

}
