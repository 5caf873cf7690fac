/*
 * Sends mdata reports as JSON strings through NetHelper.post and keeps each one that fails in a
 * SQLite table. The single-report path (reportDataWithBean, userEventDataUpload) posts with false.
 * Each success triggers reportDataFromCache, which reads every stored row in id order, posts them
 * as one JSON array with true, and deletes exactly the rows it read once that batch succeeds.
 * Store is one process-wide instance that both paths share.
 */
package com.ms.sdk.plugin.mdata.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.mdata.bean.report.BaseReportBean;
import com.ms.sdk.plugin.mdata.report.net.NetHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends mdata reports through NetHelper. A report that fails is kept in a local store; the store
 * goes out as one batch after the next report that succeeds, or on reportDataFromCache.
 */
public class ReportHelper {
    private static final String TAG = "MData-ReportHelper";

    public interface CommonBooleanCallback {
        void onResult(boolean result);
    }

    /**
     * The bean's getReportParams string is what gets sent and, on failure, stored.
     */
    public static void reportDataWithBean(BaseReportBean bean, CommonBooleanCallback callback) {
        report(bean.getReportParams(), callback);
    }

    /**
     * Turns the boolean result into the router callback's success or fail, with a localized
     * message and code -1. A null callback still gets the report sent and, on failure, cached.
     */
    public static void userEventDataUpload(String data, final SDKRouterCallBack callback) {
        report(data, new CommonBooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (callback == null) {
                    return;
                }
                if (result) {
                    callback.onSuccess(ResourceToolsUtils.getString("ms_sdk_microdata_report_success"), null);
                } else {
                    callback.onFail(-1, ResourceToolsUtils.getString("ms_sdk_microdata_report_fail"), null);
                }
            }
        });
    }

    /**
     * The store is written, or a flush started, before the caller's callback runs, so the caller
     * never hears the result ahead of the cache change.
     */
    private static void report(final String value, final CommonBooleanCallback callback) {
        NetHelper.post(value, false, new CommonBooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    reportDataFromCache();
                } else {
                    Store.get().add(value);
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Sends the stored reports as one batch; they leave the store when it succeeds.
     */
    public static void reportDataFromCache() {
        // The map is final, so the async callback deletes only these ids; rows added while the
        // batch is in flight stay for the next flush.
        final Map<Long, String> rows = Store.get().all();
        if (rows.isEmpty()) {
            return;
        }
        // Each row becomes one element of a single array, e.g. stored rows {"a":1} and {"b":2} go
        // out as [{"a":1},{"b":2}].
        JSONArray batch = new JSONArray();
        for (String row : rows.values()) {
            try {
                batch.put(new JSONObject(row));
            } catch (JSONException e) {
                // A row that is not a JSON object is only logged here, yet it is still in rows and
                // so leaves the store when the batch succeeds.
                MSLog.e(TAG, "dropped " + row);
            }
        }
        NetHelper.post(batch.toString(), true, new CommonBooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // On failure nothing is deleted, so the same rows go out again in the next
                    // flush.
                    Store.get().delete(rows);
                }
            }
        });
    }

    /**
     * The local store of reports not yet sent (SQLite).
     */
    static class Store extends SQLiteOpenHelper {
        /**
         * Read and replaced only inside the synchronized get.
         */
        private static Store instance;
        private final Context context;

        private Store(Context context) {
            super(context, "msld_mdata.db", null, 1);
            this.context = context;
        }

        static synchronized Store get() {
            Context context = ApplicationCache.get();
            // The instance is rebuilt whenever ApplicationCache gives a different context object,
            // so the store always opens through the current one.
            if (instance == null || instance.context != context) {
                instance = new Store(context);
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // One row per failed report; AUTOINCREMENT ids grow with each insert, which gives the
            // flush its order.
            db.execSQL("CREATE TABLE report (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        void add(String content) {
            ContentValues values = new ContentValues();
            values.put("content", content);
            getWritableDatabase().insert("report", null, values);
        }

        Map<Long, String> all() {
            Map<Long, String> rows = new LinkedHashMap<>();
            // Sorted by id, and the LinkedHashMap keeps that order, so the batch lists reports in
            // the order they failed.
            Cursor cursor = getReadableDatabase().query("report", new String[]{"id", "content"}, null, null, null, null, "id");
            while (cursor.moveToNext()) {
                rows.put(cursor.getLong(0), cursor.getString(1));
            }
            cursor.close();
            return rows;
        }

        void delete(Map<Long, String> rows) {
            SQLiteDatabase db = getWritableDatabase();
            for (Long id : rows.keySet()) {
                db.delete("report", "id = ?", new String[]{String.valueOf(id)});
            }
        }
    }
}
