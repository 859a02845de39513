/*
 * Gson reads and writes these fields directly, so each field name is its JSON key; renaming a
 * field changes what the server receives, and queued records saved under the old name load with
 * that field at its default.
 */
package com.rendario.galabasesdk.logmanager.data;

import java.util.List;

/**
 * One log record as the log server receives it: Gson writes a list of these as the posted JSON
 * array, and Hawk keeps the upload queue in the same form.
 */
public class LogRecord {
    /**
     * Strings never set stay null and, with Gson's default settings, are left out of the JSON,
     * while the int and long fields are always written, as 0 when never set.
     */
    private String ip;
    private String channel;
    private int game;
    private String server;
    private String serverId;
    private String gameVersion;
    private int level;
    private String netState;
    /**
     * setTags keeps the list it is given, not a copy, so a list from GalaTags.commit that is
     * changed later also changes this record.
     */
    private List<Integer> tags;
    /**
     * Stored as given; setLogStack keeps the caller's list rather than copying it.
     */
    private List<String> logStack;
    private long timestamp;
    private String userId;
    private String sysVersion;
    private String devBrand;
    private String devId;
    private String devModel;
    private long endTimeStamp;
    private int amount;
    private String extraInfos;
    private String packageTag;
    /**
     * Id of the database row the record was stored in (0 when it has none). Transient, so neither
     * the server nor the Hawk queue sees it.
     */
    private transient long rowId;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNetState(String netState) {
        this.netState = netState;
    }

    public String getNetState() {
        return netState;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    public void setLogStack(List<String> logStack) {
        this.logStack = logStack;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setDevBrand(String devBrand) {
        this.devBrand = devBrand;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtraInfos(String extraInfos) {
        this.extraInfos = extraInfos;
    }

    public void setPackageTag(String packageTag) {
        this.packageTag = packageTag;
    }

    public String getPackageTag() {
        return packageTag;
    }

    /**
     * Because rowId is transient, a record rebuilt from its JSON comes back with 0, so its link to
     * a database row is lost unless it is set again.
     */
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getRowId() {
        return rowId;
    }
}
