/*
 * Posts an already-serialized report body to the MData host, using the batch endpoint when isBatch
 * is true and the single one otherwise, and reduces the response to a boolean for the caller. On
 * success the callback gets true only when code is 0. A failure with the server-stop code ends the
 * heartbeat session through finishSessionByServer, which sets the stop flag so that no final
 * heartbeat is sent and later startSession calls return early. The callback then gets true. Any
 * other failure gives false.
 */
package com.ms.sdk.plugin.mdata.report.net;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.plugin.mdata.MDataApi;
import com.ms.sdk.plugin.mdata.heartbeat.HeartbeatUtil;
import com.ms.sdk.plugin.mdata.report.ReportHelper;

public class NetHelper {
    private static final int ServerStopCode = 80010022;//服务端要求停止上报
    private static final String TAG = "MData-NetHelper";

    public static void post(String value, boolean isBatch, ReportHelper.CommonBooleanCallback callback) {

        String host = MDataApi.getMDataHost();
        String baseUrl = host + "/sdk_/event/eventDataUpload";
        String url = isBatch ? host + "/sdk_/event/eventDataUploadBatch" : baseUrl;
        MSLog.d(TAG,"MDATA.REPORT.URL >> " + url);

        MsRequest.post(ApplicationCache.get(), url,
                null,
                null,
                value,
                true,
                new MsRequestCallback() {
                    @Override
                    public void onSuccess(int code, String data, Object object) {
                        MSLog.d( TAG,"SEND SUCCESS >> " + code + ": " + data);
                        if (callback != null) {
                            // A success response with a nonzero code still reports false.
                            callback.onResult(code == 0);
                        }
                    }

                    @Override
                    public void onFailure(int code, String data, Object object) {
                        MSLog.d(TAG,"SEND FAIL >> " + code + ": " + data);
                        boolean isServerStopReport = false;
                        if(code == ServerStopCode){
                            isServerStopReport = true;
                            //服务端停止上报时，结束心跳会话
                            MSLog.d(TAG,"server stop report");
                            HeartbeatUtil.getInstance().finishSessionByServer();
                        }
                        if (callback != null) {
                            // On failure, true comes only from the stop code and marks the
                            // server's stop request.
                            callback.onResult(isServerStopReport);
                        }
                    }
                });
    }

}
