/*
 * Keeps log messages as rows of one SQLite table, each with an upload_state of waiting or sent.
 * add fills the shared LogData record from the message and copies its fields into a new waiting
 * row. queryNeedUploadLogs reads the waiting rows whose start_time lies within the last 24 hours,
 * and update24HourLogAfterUpload marks that same set as sent. updateLogAfterUpload marks a single
 * record's row by its id. cleanLogStore deletes the sent rows and every row older than a day. Each
 * method computes its own cutoff from the current clock when it runs.
 */
package com.rendario.galabasesdk.logmanager.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.rendario.galabasesdk.logmanager.data.LogData;
import com.rendario.galabasesdk.logmanager.data.LogRecord;
import com.rendario.galabasesdk.logmanager.log.LogSqLiteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of log rows. Each row starts as waiting and is marked sent once it was uploaded or
 * handed to the upload queue; rows still waiting from the last 24 hours are sent at the next start.
 */
public class LogOperator {
    public static final String TABLE = "gala_log";
    public static final String COL_ID = "_id";
    public static final String COL_LOG_DATA = "log_data";
    public static final String COL_CLIENT_IP = "client_ip";
    public static final String COL_SERVER_NAME = "server_name";
    public static final String COL_SERVER_ID = "server_id";
    public static final String COL_GAME_VERSION = "game_version";
    public static final String COL_LEVEL = "level";
    public static final String COL_NETWORK_STATUS = "network_status";
    public static final String COL_TAGS = "tags";
    public static final String COL_START_TIME = "start_time";
    public static final String COL_END_TIME = "end_time";
    public static final String COL_SYSTEM_VERSION = "system_version";
    public static final String COL_NUM = "num";
    public static final String COL_EXTRA_INFOS = "extra_infos";
    public static final String COL_PACKAGE_TAG = "package_tag";
    public static final String COL_UPLOAD_STATE = "upload_state";
    public static final int STATE_WAITING = 0;
    public static final int STATE_SENT = 1;
    /**
     * 86,400,000 ms, the width of the upload window, compared against start_time, which is stored
     * in milliseconds.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final SQLiteOpenHelper helper;

    public LogOperator(Context context) {
        // The application context keeps the helper from holding an activity. Because onUpgrade is
        // empty at version 1, a changed CREATE statement only takes effect on fresh installs.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "gala_log.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // start_time and end_time are INTEGER columns, so the window checks compare
                // numbers, not text. tags is stored as JSON text.
                db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COL_LOG_DATA + " TEXT, " + COL_CLIENT_IP + " TEXT, " + COL_SERVER_NAME + " TEXT, "
                        + COL_SERVER_ID + " TEXT, " + COL_GAME_VERSION + " TEXT, " + COL_LEVEL + " INTEGER, "
                        + COL_NETWORK_STATUS + " INTEGER, " + COL_TAGS + " TEXT, " + COL_START_TIME + " INTEGER, "
                        + COL_END_TIME + " INTEGER, " + COL_SYSTEM_VERSION + " TEXT, " + COL_NUM + " INTEGER, "
                        + COL_EXTRA_INFOS + " TEXT, " + COL_PACKAGE_TAG + " TEXT, " + COL_UPLOAD_STATE + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Fills LogData's record for the message and stores it as a waiting row; the record keeps the
     * row id. startTime is the time in milliseconds, as a decimal string.
     */
    public boolean add(Context context, String logData, String startTime, List<Integer> tags, int level, String extraInfos) {
        List<String> logStack = new ArrayList<String>();
        logStack.add(logData);
        // IP, server, versions, network state and package tag are taken from LogData's shared
        // record, which this call fills with num 0.
        LogData.getInstance().setData(context, level, tags, logStack, 0, extraInfos);
        LogRecord record = LogData.getInstance().getLogRecord();
        ContentValues values = new ContentValues();
        values.put(COL_LOG_DATA, logData);
        values.put(COL_CLIENT_IP, record.getIp());
        values.put(COL_SERVER_NAME, record.getServer());
        values.put(COL_SERVER_ID, record.getServerId());
        values.put(COL_GAME_VERSION, record.getGameVersion());
        values.put(COL_LEVEL, level);
        // getNetState is a string parsed to an int. A non-numeric value, or a non-numeric
        // startTime at the next parse, throws NumberFormatException, and no row is written.
        values.put(COL_NETWORK_STATUS, Integer.parseInt(record.getNetState()));
        values.put(COL_TAGS, new Gson().toJson(tags));
        values.put(COL_START_TIME, Long.parseLong(startTime));
        values.put(COL_END_TIME, record.getEndTimeStamp());
        values.put(COL_SYSTEM_VERSION, record.getSysVersion());
        values.put(COL_NUM, 0);
        values.put(COL_EXTRA_INFOS, extraInfos);
        values.put(COL_PACKAGE_TAG, record.getPackageTag());
        values.put(COL_UPLOAD_STATE, STATE_WAITING);
        // insert returns -1 on failure instead of throwing. That id is still stored in the record,
        // and the method returns false.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // The stored row id lets updateLogAfterUpload mark exactly this row later.
        record.setRowId(id);
        return id != -1;
    }

    /**
     * Rows of the last 24 hours still waiting, oldest first.
     */
    public List<LogSqLiteBean> queryNeedUploadLogs() {
        List<LogSqLiteBean> beans = new ArrayList<LogSqLiteBean>();
        // The null projection selects every column, which LogSqLiteBean needs, and ordering by _id
        // gives insertion order. Example: at 100,000,000 ms the cutoff is 13,600,000, so a row
        // starting at 13,600,000 is included (>=), while one at 13,599,999 is not; cleanLogStore
        // later deletes that one (<).
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null,
                COL_UPLOAD_STATE + " = ? AND " + COL_START_TIME + " >= ?",
                new String[]{String.valueOf(STATE_WAITING), String.valueOf(System.currentTimeMillis() - DAY_MS)},
                null, null, COL_ID);
        try {
            while (cursor.moveToNext()) {
                beans.add(new LogSqLiteBean(cursor));
            }
        } finally {
            // Closing in finally releases the cursor even when building a bean throws.
            cursor.close();
        }
        return beans;
    }

    /**
     * Marks the rows queryNeedUploadLogs returns as sent.
     */
    public void update24HourLogAfterUpload() {
        ContentValues values = new ContentValues();
        values.put(COL_UPLOAD_STATE, STATE_SENT);
        // Uses the same condition as queryNeedUploadLogs, evaluated at the moment this runs, so it
        // marks whatever waiting rows fall in the window then.
        helper.getWritableDatabase().update(TABLE, values,
                COL_UPLOAD_STATE + " = ? AND " + COL_START_TIME + " >= ?",
                new String[]{String.valueOf(STATE_WAITING), String.valueOf(System.currentTimeMillis() - DAY_MS)});
    }

    /**
     * Marks the record's row as sent.
     */
    public void updateLogAfterUpload(LogRecord log) {
        ContentValues values = new ContentValues();
        values.put(COL_UPLOAD_STATE, STATE_SENT);
        // Matches the id that add stored. A record whose insert failed carries -1 and matches no
        // row.
        helper.getWritableDatabase().update(TABLE, values, COL_ID + " = ?",
                new String[]{String.valueOf(log.getRowId())});
    }

    /**
     * Deletes the rows that will not be sent again: those sent and those older than 24 hours.
     */
    public void cleanLogStore() {
        // This is the complement of the upload window: a row older than 24 hours is deleted
        // whether it was sent or not.
        helper.getWritableDatabase().delete(TABLE, COL_UPLOAD_STATE + " = ? OR " + COL_START_TIME + " < ?",
                new String[]{String.valueOf(STATE_SENT), String.valueOf(System.currentTimeMillis() - DAY_MS)});
    }
}
