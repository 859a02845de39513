/*
 * Holds a copy of one stored log row. The constructor reads each column by LogOperator's column
 * names and does not move the cursor, so the caller must place it on a row first, as
 * queryNeedUploadLogs does with moveToNext. The tags column holds a JSON array written by Gson in
 * LogOperator.add, and it is parsed back into a list of integers here. Each field is final and
 * read once, so later changes to the table do not reach a bean already built.
 */
package com.rendario.galabasesdk.logmanager.log;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendario.galabasesdk.logmanager.sqlite.LogOperator;

import java.util.List;

/**
 * One stored log row, read from LogOperator's table; LogData rebuilds a record from it.
 */
public class LogSqLiteBean {
    private final String logData;
    private final String clientIp;
    private final String serverName;
    private final String serverId;
    private final String gameVersion;
    private final int level;
    private final int networkStatus;
    private final List<Integer> tags;
    private final String startTime;
    private final String endTime;
    private final String systemVersion;
    private final int num;
    private final String extraInfos;
    private final String packageTag;

    /**
     * Reads the row the cursor stands on.
     */
    public LogSqLiteBean(Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
        // cursor, so the query must select every column; LogOperator passes a null projection for
        // this.
        logData = c.getString(c.getColumnIndexOrThrow(LogOperator.COL_LOG_DATA));
        clientIp = c.getString(c.getColumnIndexOrThrow(LogOperator.COL_CLIENT_IP));
        serverName = c.getString(c.getColumnIndexOrThrow(LogOperator.COL_SERVER_NAME));
        serverId = c.getString(c.getColumnIndexOrThrow(LogOperator.COL_SERVER_ID));
        gameVersion = c.getString(c.getColumnIndexOrThrow(LogOperator.COL_GAME_VERSION));
        level = c.getInt(c.getColumnIndexOrThrow(LogOperator.COL_LEVEL));
        networkStatus = c.getInt(c.getColumnIndexOrThrow(LogOperator.COL_NETWORK_STATUS));
        // The anonymous TypeToken keeps the generic type, so Gson builds a List<Integer>: "[3,7]"
        // becomes [3, 7]. A null column value gives null from Gson, not an empty list.
        tags = new Gson().fromJson(c.getString(c.getColumnIndexOrThrow(LogOperator.COL_TAGS)),
                new TypeToken<List<Integer>>() { }.getType());
        // start_time and end_time are INTEGER columns read as strings, so SQLite hands back the
        // stored millisecond number as decimal text, for example 12345 becomes "12345".
        startTime = c.getString(c.getColumnIndexOrThrow(LogOperator.COL_START_TIME));
        endTime = c.getString(c.getColumnIndexOrThrow(LogOperator.COL_END_TIME));
        systemVersion = c.getString(c.getColumnIndexOrThrow(LogOperator.COL_SYSTEM_VERSION));
        // LogOperator.add always writes 0 here.
        num = c.getInt(c.getColumnIndexOrThrow(LogOperator.COL_NUM));
        extraInfos = c.getString(c.getColumnIndexOrThrow(LogOperator.COL_EXTRA_INFOS));
        packageTag = c.getString(c.getColumnIndexOrThrow(LogOperator.COL_PACKAGE_TAG));
    }

    public String getLogData() {
        return logData;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public int getLevel() {
        return level;
    }

    public int getNetworkStatus() {
        return networkStatus;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public int getNum() {
        return num;
    }

    public String getExtraInfos() {
        return extraInfos;
    }

    public String getPackageTag() {
        return packageTag;
    }
}
