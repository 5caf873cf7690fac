/*
 * Stores one row per player who logged in through the channel, keyed by player id. It keeps the
 * tokens, the login time and the full login result as Gson JSON. A single helper is kept and is
 * reopened when the cached application context changes.
 */
package com.ms.sdk.plugin.channel.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.plugin.login.bean.MsLoginResultBean;

/**
 * The players who logged in through the channel on this device, one row each (the latest login).
 */
public class ChannelSQLiteData extends SQLiteOpenHelper {
    private static final String DB_NAME = "ms_channel.db";
    private static final String TABLE_USER = "channel_user";
    private static ChannelSQLiteData instance;
    /**
     * This is the context the helper was built with, compared in getInstance to detect a new
     * application.
     */
    private final Context context;

    private ChannelSQLiteData(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * The database of the running application (the SDK starts afresh with each application).
     */
    public static synchronized ChannelSQLiteData getInstance() {
        Context context = ApplicationCache.get();
        // A different cached context closes the old helper before opening a new one, so two open
        // helpers never exist together.
        if (instance == null || instance.context != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new ChannelSQLiteData(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because player_id is the primary key, each player has at most one row. login_millis is
        // stored as text.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (player_id TEXT PRIMARY KEY, access_token TEXT, token_type TEXT,"
                + " refresh_token TEXT, login_millis TEXT, login_result TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertUser(String playerId, String accessToken, String tokenType, String refreshToken, String loginMillis, MsLoginResultBean result) {
        ContentValues values = new ContentValues();
        values.put("player_id", playerId);
        values.put("access_token", accessToken);
        values.put("token_type", tokenType);
        values.put("refresh_token", refreshToken);
        values.put("login_millis", loginMillis);
        // The whole result bean is kept as JSON text in one column.
        values.put("login_result", new Gson().toJson(result));
        // getWritableDatabase creates the file and the table on first use. CONFLICT_REPLACE
        // removes an existing row with the same player_id and inserts the new one, so the latest
        // login wins.
        getWritableDatabase().insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
