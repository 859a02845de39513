/*
 * Records error logs in a SQLite store through LogOperator, keeps records still to be sent in a
 * Hawk list under "uploadQueueLogList", and posts them as JSON through NetworkManager.
 * initApplication sets up Hawk and the crash handler, so it must run before the methods that read
 * or write Hawk. initLogManager then enables logging, sets the upload URL and creates the
 * LogOperator. It also stores game info and resends the logs that are still pending. The first
 * commitError overload either queues a record or uploads it directly. The second runs a network
 * diagnosis for a host and commits the combined message when OnNetDiagnoFinished fires. Until
 * initLogManager has run, the first commitError only logs a message and stores nothing.
 */
package com.rendario.galabasesdk.logmanager.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.rendario.galabasesdk.logmanager.data.GalaTags;
import com.rendario.galabasesdk.logmanager.data.LogData;
import com.rendario.galabasesdk.logmanager.data.LogRecord;
import com.rendario.galabasesdk.logmanager.data.LogResultBean;
import com.rendario.galabasesdk.logmanager.net.NetworkManager;
import com.rendario.galabasesdk.logmanager.net.ResponseCallback;
import com.rendario.galabasesdk.logmanager.sqlite.LogOperator;
import com.rendario.galabasesdk.logmanager.utils.GalaFileUtils;
import com.rendario.galabasesdk.logmanager.utils.GalaUtils;
import com.google.gson.Gson;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.orhanobut.hawk.Hawk;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogManager implements LDNetDiagnoListener {
    /**
     * Static, so CrashHandler can check it; only initLogManager sets it to true.
     */
    public static boolean enAble = false;
    private static LogManager logManager;
    /**
     * Limits self-reporting of unparsable upload replies to one per LogManager instance.
     */
    private boolean hasTriedUpload=false;
    private LogOperator logOperator;
    public static final String TAG="LogManager";
    /**
     * These fields hold the arguments of the diagnosis-based commitError until OnNetDiagnoFinished
     * uses them.
     */
    private Context context;
    private LDNetDiagnoService _netDiagnoService;
    private String errorMsg;
    private List<Integer> tags;
    private int level;
    private String extraInfos;
    /**
     * True while a diagnosis runs, so only one diagnosis and one set of saved arguments exist at a
     * time.
     */
    private boolean isRunning = false;

    public static LogManager getInstance() {
        if (logManager == null) {
            logManager = new LogManager();
        }
        return logManager;
    }

    public void checkDelete() {
        GalaFileUtils.autoClear();

    }

    private void setGameInfo(int game, String version, String channel, String packageTag) {
        // Stores nothing while disabled; initLogManager sets enAble first so its own call always
        // writes. A null packageTag is stored as "" so later Hawk reads get text.
        if (enAble) {
            Hawk.put("gameChannel", channel);
            Hawk.put("gameName", game);
            Hawk.put("gameVersion", version);
            Hawk.put("packageTag", packageTag != null ? packageTag : "");

        }
    }

    public void initLogManager(Context context, int game, String version, String channel, String url, String packageTag) {
        Log.w(LogManager.TAG, "===========初始化日志系统===========");
        enAble = true;
        NetworkManager.getInstance().setURL(url);
        logOperator = new LogOperator(context);
        setGameInfo(game, version, channel, packageTag);
        GalaUtils.refreshClientIP(context);

        // Pending rows and earlier queued records are resent at each start.
        queryAllNeedUploadLogs(context);
    }

    public void setUserData(String userId, String gameServerName, String gameServerId) {
        if (enAble) {
            Hawk.put("gameUserId", userId);
            Hawk.put("gameServerName", gameServerName);
            Hawk.put("gameServerId", gameServerId);
        }
    }

    private void queryAllNeedUploadLogs(Context context) {
        // Each row is rebuilt through LogData, and its current record is taken right away. Because
        // every set call creates a new LogRecord, each list entry is a distinct object.
        List<LogSqLiteBean> logSqLiteBeans = logOperator.queryNeedUploadLogs();
        List<LogRecord> logList = Hawk.get("uploadQueueLogList", new ArrayList<LogRecord>());
        for (LogSqLiteBean logSqLiteBean : logSqLiteBeans) {
            LogData.getInstance().setDataFromSqlitBean(context, logSqLiteBean);
            logList.add(LogData.getInstance().getLogRecord());
        }
        //放入缓存
        Hawk.put("uploadQueueLogList", logList);
        logOperator.update24HourLogAfterUpload();
        // The whole queue is sent, including records cached by earlier runs, but only when it
        // holds at least one record.
        if (logList.size() > 0) {
            upLoadLogs(context, logList);
        }
    }

    private void upLoadLogs(Context context, List<LogRecord> logList) {

        final Gson gson = new Gson();
        // The sent JSON is kept so the reply handler can find which queued records went out in
        // this upload.
        final String jsonList = gson.toJson(logList);
        Log.w(LogManager.TAG, "日志系统-开始上传");

        NetworkManager.getInstance().Log(context, jsonList, new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.w(LogManager.TAG, "日志系统-上传异常失败=");
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.w(LogManager.TAG, "日志系统-上传异常成功=" + jsonList);
                // Only an accepted upload (state 0) takes the sent records off the queue as it is
                // now, so records queued meanwhile stay. Otherwise, as on failure, the queue stays
                // in Hawk for the next initLogManager.
                try {
                    if (gson.fromJson(response, LogResultBean.class).getState() == 0) {
                        List<LogRecord> cacheLog = Hawk.get("uploadQueueLogList", new ArrayList<LogRecord>());
                        for (Iterator<LogRecord> it = cacheLog.iterator(); it.hasNext(); ) {
                            // A queued record is removed when its own JSON appears inside the sent
                            // text. For example, if [A,B] was sent and C was queued meanwhile,
                            // only A and B are removed. A record whose JSON equals a sent one is
                            // removed too.
                            if (jsonList.contains(gson.toJson(it.next()))) {
                                it.remove();
                            }
                        }
                        Hawk.put("uploadQueueLogList", cacheLog);
                    }
                } catch (Exception e) {
                    Log.w(LogManager.TAG, "日志系统-上传异常失败=" + response);
                }
            }
        });
    }

    public void commitError(final Context context, final String errMsg, final List<Integer> tags, final int level, final String extraInfos, final boolean ignoreNetWork) {
        try {
            // A missing LogOperator means initLogManager has not run, so the entry is neither
            // stored nor sent.
            if (logOperator == null || !enAble) {
                Log.e(TAG, "LogManager 未初始化");
                return;
            }
            GalaUtils.refreshClientIP(context);
            final List<LogRecord> logList = new ArrayList<LogRecord>();
            // The record queued or sent is whatever LogData holds once add returns true.
            if (logOperator.add(context, errMsg, System.currentTimeMillis() + "", tags, level, extraInfos)) {
                logList.add(LogData.getInstance().getLogRecord());
                // True only queues the record in Hawk for the next start. CrashHandler passes true
                // because the process is about to end.
                if (ignoreNetWork) {
                    //放入缓存
                    addLogToCache(logList);
                } else {
                    uploadError(context, logList);
                }
                Log.w(LogManager.TAG, "===========提交日志===========");
                Log.w(LogManager.TAG, "errMsg=" + errMsg);
            } else {
                Log.w(LogManager.TAG, "===========提交日志失败===========");
                Log.w(LogManager.TAG, "errMsg=" + errMsg);
                Log.w(LogManager.TAG, "===========logOperator.add 为false 请检查===========");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void commitError(final Context context, final String errMsg, final List<Integer> tags, final int level, final String extraInfos,final String netHost) {
        try {
            // A null or empty host drops the call without storing or sending anything.
            if (netHost == null || netHost.isEmpty()) {
                return;
            }
            // A call made while a diagnosis runs is logged and dropped, not queued.
            if(!isRunning){
                this.context=context;
                this.errorMsg=errMsg;
                this.tags=tags;
                this.level=level;
                this.extraInfos=extraInfos;
                isRunning = !isRunning;//修改标记

                LDNetDiagnoService netDiagnoService = new LDNetDiagnoService(context.getApplicationContext(), netHost, this);

                netDiagnoService.setIfUseJNICTrace(true);
                // The log is only committed later, in OnNetDiagnoFinished.
                netDiagnoService.execute();
            } else {
                //诊断尚未完成
                Log.e("LogManager", "Running!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadError(final Context context, final List<LogRecord> logList) {
        Gson gson = new Gson();
        final String jsonList= gson.toJson(logList);
        // On a failed request or a nonzero state the records go to the Hawk queue. Only a reply
        // with state 0 marks them uploaded.
        NetworkManager.getInstance().Log(context, jsonList, new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.w(LogManager.TAG, "日志系统-上传异常失败=");
                e.printStackTrace();
                //放入缓存
                addLogToCache(logList);
            }

            @Override
            public void onResponse(String response) {
                try {
                    LogResultBean logResultBean = new Gson().fromJson(response, LogResultBean.class);
                    if (logResultBean.getState() != 0) {
                        Log.w(LogManager.TAG, "日志系统-上传异常失败" + logResultBean.getState());
                        //放入缓存并修改数据库状态
                        addLogToCache(logList);
                    } else {
                        for (LogRecord log : logList) {
                            //修改数据库上传状态为已上传
                            logOperator.updateLogAfterUpload(log);
                        }
                        Log.w(LogManager.TAG, "日志系统-上传异常成功=" + logResultBean.getState());
                    }
                } catch (Exception e) {
                    //回包解析失败时只上报一次
                    if(!hasTriedUpload) {
                        hasTriedUpload = true;
                        LogManager.getInstance().commitError(context, Log.getStackTraceString(e)+"\n日志系统上传回包:"+response, GalaTags.getInstance().addPlatformTag().commit(), 3, "日志系统", false);
                    }
                }
            }
        });

    }

    /**
     * The store can only be cleared after initLogManager has created the LogOperator.
     */
    public void cleanLogStore() {
        if (logOperator == null) {
            Log.e(TAG, "LogManager 未初始化");
            return;
        }
        logOperator.cleanLogStore();
    }

    public void initApplication(Context context, Application app) {
        // Hawk is initialized here and nowhere else in this class. The crash handler gets the
        // application context so it does not keep an activity.
        Hawk.init(context).build();
        CrashHandler.getInstance().init(context.getApplicationContext(),app);
    }

    /**
     * 添加到待上传队列
     */
    private void addLogToCache(List<LogRecord> logList) {
        // The records are appended, not merged, so queuing the same record twice leaves two
        // copies.
        Log.w(LogManager.TAG, "添加到上传队列并更新状态");
        List<LogRecord> cacheLog = Hawk.get("uploadQueueLogList", new ArrayList<LogRecord>());
        cacheLog.addAll(logList);
        Hawk.put("uploadQueueLogList", cacheLog);
        // Rows are marked uploaded here as well, so they are not read again as pending. From then
        // on the Hawk queue alone keeps them for a resend.
        for (LogRecord log : logList) {
            //修改数据库上传状态改为已上传到待上传队列中
            logOperator.updateLogAfterUpload(log);
        }
    }

    @Override
    public void OnNetDiagnoFinished(String result) {
        // The diagnosis text is appended after the original message. The record is committed
        // through the direct-upload path, so it is sent at once rather than queued.
        errorMsg+="\n"+result;
        commitError(context, errorMsg, tags, level, extraInfos, false);
        _netDiagnoService = null;
        // The flag is cleared only after the commit, so a new diagnosis cannot replace the saved
        // arguments before they are used.
        isRunning = false; // 完成工作
    }

    @Override
    public void OnNetDiagnoUpdated(String result) {

    }
}
