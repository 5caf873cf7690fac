/*
 * Turns each routed game or SDK event into a JSON record, stores it, and at once posts a batch of
 * the oldest stored events to the report address. Stored events are deleted only when a post
 * succeeds, so a failed batch is retried with the next report. Every event route forwards to
 * report, which reads the application context from ContextCache rather than the caller's context.
 * load registers this provider for lifecycle calls, and appOnCreate then starts the heartbeat
 * queue with the Application.
 */
package com.ms.sdk.plugin.dlog;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.event.lifecycles.MsldLifecycleListener;
import com.ms.sdk.base.event.lifecycles.MsldLifecycles;
import com.ms.sdk.base.gson.custom.MSGson;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.constant.param.DlogParam;
import com.ms.sdk.plugin.dlog.callback.DlogCallBack;
import com.ms.sdk.plugin.dlog.data.UrlConsts;
import com.ms.sdk.plugin.dlog.mannager.DbManager;
import com.ms.sdk.plugin.dlog.mannager.ParamMannager;
import com.ms.sdk.plugin.dlog.queue.heartbeat.HeartBeatQueue;
import com.ms.sdk.plugin.dlog.utils.ContextCache;
import com.ms.sdk.plugin.dlog.utils.DlogLog;
import com.ms.sdk.plugin.dlog.utils.DlogRequest;
import com.ms.sdk.plugin.dlog.utils.ParamsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * The dlog routes: each game or SDK event becomes a record (its route as log_type, the common
 * params, its own params as log_map), is stored, then sent with the records still waiting. The
 * heartbeat queue starts with the app.
 */
public class MsDlogProvider extends MsldLifecycles implements IProvider {
    /**
     * Tag for the DlogLog lines written by report's callbacks.
     */
    private static final String TAG = "DLOG:MsDlogProvider";
    /**
     * At most this many stored events go out in one post.
     */
    private static final int EVENT_COUNT = 20;

    @Override
    public void load(Context context) {
        // Registering lets the lifecycle calls this class overrides, such as appOnCreate, reach
        // it; without this, the heartbeat queue is never started.
        MsldLifecycleListener.get().register(this);
    }

    @Override
    public void appOnCreate(Application application) {
        // The queue receives the Application itself, not a plain Context.
        HeartBeatQueue.getInstance().start(application);
    }

    /**
     * This method and every route below it only forward to report. The route name reaches the
     * record through the uri's last path segment, so the routes differ only in the log_type they
     * store.
     */
    public void customEventFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void sdkCustomEventFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void loadingCompleted(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void enterCompletedFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void moneyFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void itemFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void itemMoneyFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void playerExpFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void snsFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void roundFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void roleFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void loginEvent(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void logoutEvent(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void roleLoginEvent(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void roleLevelUpEvent(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void playModeEvent(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void activityFlowEvent(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void funnelAnalysisEvent(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    public void extensionEvent(Context context, Uri uri, SDKRouterCallBack callBack) {
        report(uri, callBack);
    }

    /**
     * Stores the event's record, then sends the oldest waiting ones; those sent leave the store
     * when the post succeeds.
     */
    private void report(Uri uri, final SDKRouterCallBack callBack) {
        JSONObject record = new JSONObject();
        try {
            // For example, a uri whose path ends in /moneyFlow is recorded with log_type
            // "moneyFlow".
            record.put(DlogParam.KEY_DLOG_LOG_TYPE, uri.getLastPathSegment());
            // Gson turns the bean into JSON text, which is then parsed into a JSONObject. The
            // common params therefore nest as an object rather than a quoted string, and the
            // bean's field names become their keys.
            record.put(DlogParam.KEY_DLOG_BUSINESS_BASE_FIELDS, new JSONObject(MSGson.newGson().toJson(ParamMannager.getInstance().getCommonParam())));
            JSONObject logMap = new JSONObject();
            // Each query name appears once. For a repeated name, getQueryParameter returns the
            // first value, so ?a=1&a=2 stores a as "1".
            for (String name : uri.getQueryParameterNames()) {
                logMap.put(name, uri.getQueryParameter(name));
            }
            record.put(DlogParam.KEY_DLOG_LOG_MAP, logMap);
            // Epoch milliseconds, stored as text.
            record.put("time", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            // Returning here means nothing is stored or posted, and this event is lost.
            callBack.onFail(-1, e.getMessage(), null);
            return;
        }
        // A fresh random id gives each event its own row in the event table.
        DbManager.getInstance().eventAdd(UUID.randomUUID().toString(), record.toString());
        // The read happens after the insert, so the new record is in the batch unless older
        // records fill it. With 25 rows stored, the 20 oldest by rowid go now and the newest waits
        // for a later report.
        final Map<String, String> records = DbManager.getInstance().eventGet(EVENT_COUNT);
        // The body is a JSON array of the records. A stored text that isn't JSON is left out of
        // the array, but its id stays in records, so a successful post deletes it as well.
        DlogRequest.post(ContextCache.get(), UrlConsts.getReportUrl(), ParamsUtil.mergeToJson(records).toString(), new DlogCallBack() {
            @Override
            public void onSuccess(String url, Object data) {
                DlogLog.d(TAG, "report success: " + records.size());
                // Only the ids read at 148 are deleted, so events other reports stored in the
                // meantime remain.
                DbManager.getInstance().eventDelete(records);
                callBack.onSuccess("report success", data);
            }

            @Override
            public void onFail(int code, String message, Object data) {
                // The rows stay stored and are sent with a later report's batch.
                DlogLog.d(TAG, "report fail, kept: " + code + " " + message);
                callBack.onFail(code, message, data);
            }
        });
    }
}
