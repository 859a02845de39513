/*
 * Builds the LogRecord that describes one log entry, either from fresh values or from a row read
 * back from the log database. Fresh records mix the caller's level, tags, stack and amount with
 * game and user info kept in Hawk and with device properties. Records rebuilt from a LogSqLiteBean
 * take most fields from the row but still read channel, game, user and device from the current
 * state. One static current record is shared, and each set method replaces it, so getLogRecord
 * returns whatever was built last.
 */
package com.rendario.galabasesdk.logmanager.data;

import android.content.Context;
import android.os.Build;

import com.rendario.galabasesdk.logmanager.log.LogSqLiteBean;
import com.rendario.galabasesdk.logmanager.utils.GalaUtils;
import com.rendario.galabasesdk.logmanager.utils.NetWorkUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class LogData  {

    /**
     * Static, so every caller sees the same latest record; callers read it right after a set call,
     * before another set replaces it.
     */
    private static LogRecord logRecord;
    private static LogData logData;

    public static LogData getInstance(){
        if(logData==null) {
            logData = new LogData();
            // An initial empty record is created here so getLogRecord does not return null before
            // any set call.
            logRecord = new LogRecord();
        }
        return logData;
    }

    public LogRecord getLogRecord() {
        return logRecord;
    }

    public void setData(Context context, int logLevel, List<Integer> tags, List<String> logStack, int totalPayAmount, String extraInfos) {
        // A new object is built each time, so records already handed out and stored in lists are
        // not changed by later calls.
        logRecord = new LogRecord();
        logRecord.setIp(Hawk.get("logClientIp",""));//客户端IP
        logRecord.setChannel(Hawk.get("gameChannel", ""));//渠道号
        // The game is stored in Hawk as an int, and -1 is used when it has not been set.
        logRecord.setGame(Hawk.get("gameName", -1));
        logRecord.setServer(Hawk.get("gameServerName",""));//服务器名称
        logRecord.setServerId(Hawk.get("gameServerId",""));//服务器ID
        logRecord.setGameVersion(Hawk.get("gameVersion",""));//游戏版本
        logRecord.setLevel(logLevel);//日志等级
        logRecord.setNetState(""+ NetWorkUtils.getAPNType(context));//玩家当前网络类型
        logRecord.setTags(tags);//日志打标签
        logRecord.setLogStack(logStack);//异常栈
        logRecord.setTimestamp(System.currentTimeMillis());//记录日志时的时间戳
        logRecord.setUserId(Hawk.get("gameUserId",""));//用户ID
        logRecord.setSysVersion(Build.VERSION.RELEASE);//玩家当前操作系统版本
        logRecord.setDevBrand(Build.BRAND);//设备品牌
        logRecord.setDevId(GalaUtils.getDeviceId(context));//玩家设备唯一标识id
        logRecord.setDevModel(Build.MODEL);//设备型号
        // Both timestamps come from separate clock reads at build time, so for a fresh record they
        // differ by at most the time this method takes.
        logRecord.setEndTimeStamp(System.currentTimeMillis());//结束时的时间戳
        logRecord.setAmount(totalPayAmount);
        logRecord.setExtraInfos(extraInfos);//附加信息
        logRecord.setPackageTag(Hawk.get("packageTag",""));//包标志
    }

    /**
     * The stored row supplies ip, server, version, level, network, tags, times, amount, extra info
     * and package tag. Channel, game, user id and the device fields come from Hawk and the current
     * device at rebuild time.
     */
    public void setDataFromSqlitBean(Context context,LogSqLiteBean logSqLiteBean) {
        List<String> logStack = new ArrayList<String>();
        // The stored log text becomes a one-element stack list.
        logStack.add(logSqLiteBean.getLogData());

        logRecord=new LogRecord();
        logRecord.setIp(logSqLiteBean.getClientIp());//客户端IP
        logRecord.setChannel(Hawk.get("gameChannel",""));//渠道号
        logRecord.setGame(Hawk.get("gameName",-1));
        logRecord.setServer(logSqLiteBean.getServerName());//服务器名称
        logRecord.setServerId(logSqLiteBean.getServerId());//服务器ID
        logRecord.setGameVersion(logSqLiteBean.getGameVersion());//游戏版本
        logRecord.setLevel(logSqLiteBean.getLevel());//日志等级
        logRecord.setNetState(logSqLiteBean.getNetworkStatus()+"");//玩家当前网络类型
        logRecord.setTags(logSqLiteBean.getTags());//日志打标签
        logRecord.setLogStack(logStack);//异常栈
        // The row's start and end times must be decimal millisecond text, such as "12345", because
        // Long.parseLong rejects anything else.
        logRecord.setTimestamp(Long.parseLong(logSqLiteBean.getStartTime()));//记录日志时的时间戳
        logRecord.setUserId(Hawk.get("gameUserId",""));//用户ID
        logRecord.setSysVersion(logSqLiteBean.getSystemVersion());//玩家当前操作系统版本
        logRecord.setDevBrand(Build.BRAND);//设备品牌
        logRecord.setDevId(GalaUtils.getDeviceId(context));//玩家设备唯一标识id
        logRecord.setDevModel(Build.MODEL);//设备型号
        logRecord.setEndTimeStamp(Long.parseLong(logSqLiteBean.getEndTime()));//结束时的时间戳
        logRecord.setAmount(logSqLiteBean.getNum());
        logRecord.setExtraInfos(logSqLiteBean.getExtraInfos());//附加信息
        logRecord.setPackageTag(logSqLiteBean.getPackageTag());//包标志
    }


}
