/*
 * Keeps pending dlog records in SQLite, in two tables of the same shape, heart_beat and event,
 * each row holding an id and a JSON text. Adding under an existing id replaces that row. Reads
 * return rows in insertion order, up to a limit, as an ordered map. Deleting takes such a map and
 * removes its ids. Callers therefore read a batch, send it, and delete it on success. One helper
 * is shared and rebuilt whenever the application context changes.
 */
package com.ms.sdk.plugin.dlog.mannager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ms.sdk.plugin.dlog.utils.ContextCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The dlog records waiting to be sent, heartbeats and events, each a JSON text under its id; a
 * record stays until a send that carried it succeeds.
 */
public class DbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "msld_dlog.db";
    private static final String TABLE_HEART_BEAT = "heart_beat";
    private static final String TABLE_EVENT = "event";
    /**
     * Replaced by getInstance whenever ContextCache returns a different Context object than
     * mContext.
     */
    private static DbManager INSTANCE;
    private final Context mContext;

    private DbManager(Context context) {
        // Database version 1, with no cursor factory.
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /**
     * The store of the running app.
     */
    public static synchronized DbManager getInstance() {
        Context context = ContextCache.get();
        // The old helper is simply replaced; the next database access opens through the new one.
        if (INSTANCE == null || INSTANCE.mContext != context) {
            INSTANCE = new DbManager(context);
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, which lets add's CONFLICT_REPLACE overwrite a row instead of
        // adding a second one.
        db.execSQL("CREATE TABLE " + TABLE_HEART_BEAT + " (id TEXT PRIMARY KEY, content TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EVENT + " (id TEXT PRIMARY KEY, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a heartbeat; a later one under the same id replaces it.
     */
    public void heartBeatAdd(String id, String json) {
        add(TABLE_HEART_BEAT, id, json);
    }

    /**
     * Up to max stored heartbeats other than excludeId, oldest first.
     */
    public Map<String, String> heartBeatGet(String excludeId, int max) {
        return get(TABLE_HEART_BEAT, excludeId, max);
    }

    public void heartBeatDelete(Map<String, String> records) {
        delete(TABLE_HEART_BEAT, records);
    }

    public void eventAdd(String id, String json) {
        add(TABLE_EVENT, id, json);
    }

    /**
     * Up to max stored events, oldest first.
     */
    public Map<String, String> eventGet(int max) {
        // The exclusion filter still runs; "" is passed as the id to skip.
        return get(TABLE_EVENT, "", max);
    }

    public void eventDelete(Map<String, String> records) {
        delete(TABLE_EVENT, records);
    }

    private void add(String table, String id, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("content", json);
        // REPLACE deletes the old row and inserts a new one. The record therefore gets a new rowid
        // and sorts after the rows stored before it.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Map<String, String> get(String table, String excludeId, int max) {
        Map<String, String> records = new LinkedHashMap<>();
        // Ordering by rowid gives insertion order, with max as the LIMIT. With max 20 and 3 rows
        // stored, all 3 come back.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"id", "content"}, "id != ?",
                new String[]{excludeId}, null, null, "rowid", String.valueOf(max));
        while (cursor.moveToNext()) {
            // The LinkedHashMap keeps the cursor's order, so batches built from it stay oldest
            // first.
            records.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return records;
    }

    private void delete(String table, Map<String, String> records) {
        SQLiteDatabase db = getWritableDatabase();
        for (String id : records.keySet()) {
            // One delete per id, with no transaction around them. An id already gone deletes
            // nothing.
            db.delete(table, "id = ?", new String[]{id});
        }
    }
}
