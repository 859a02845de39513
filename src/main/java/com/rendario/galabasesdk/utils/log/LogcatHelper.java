/*
 * Captures this process's logcat output into timestamped text files under the app's external files
 * directory. The single shared LogcatHelper needs init first, which sets the folder, records the
 * start time that names the file and deletes files older than the given day count. start then
 * launches a LogDumper thread that runs a logcat command, keeps lines containing the padded pid
 * and appends them to the file. While the file lock is set, matching lines are held in memory and
 * written once it clears. stop asks the thread to end after its next read.
 */
package com.rendario.galabasesdk.utils.log;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogcatHelper {

    private final String TAG = "GALA_LogcatHelper";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LogcatHelper INSTANCE = null;
    /**
     * Non-null only between start and stop, so start does nothing while a dumper exists.
     */
    private LogDumper mLogDumper = null;
    /**
     * Set once from the current process id; padded to five characters, it becomes the text each
     * log line is matched against.
     */
    private int mPId;
    public String PATH_LOGCAT;
    /**
     * Used both to name log files and to parse their dates back in deleteOldLogs, so the two uses
     * must keep the same pattern.
     */
    public final SimpleDateFormat mdateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
    /**
     * Set by init and formatted as the file name, so every dumper started after one init writes to
     * the same yyyy-MM-dd_HH_mm_ss.txt file.
     */
    public long startTime = 0;
    /**
     * Age limit in days for old log files; 0 turns pruning off.
     */
    private int day=0;

    /**
     * 初始化目录
     */
    public void init(Context context,int day) {
        this.day=day;
        startTime =System.currentTimeMillis();
        // Requires external storage to be available, since getPath is called on the returned
        // directory directly.
        PATH_LOGCAT = context.getExternalFilesDir(null).getPath() + "/GalaLog/";
        File file = new File(PATH_LOGCAT);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Pruning runs only here, once per init, after the directory is ensured.
        checkIfNeedDeleteOldLog();
    }


    public void init(Context context) {
        // Passing 0 keeps every old log.
        init(context,0);
    }

    public static LogcatHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper();
        }
        return INSTANCE;
    }

    private LogcatHelper() {
        mPId = android.os.Process.myPid();
    }

    public void start() {
        if (mLogDumper == null) {
            // Uses the path and start time from the last init, so init must come first.
            mLogDumper = new LogDumper(mPId, PATH_LOGCAT);
            mLogDumper.start();
        }
    }

    public void stop() {
        if (mLogDumper != null) {
            // The thread sees the flag only after its blocking readLine returns another line, and
            // then exits without writing that line; its finally block closes the file and process.
            mLogDumper.stopLogs();
            // Clearing the reference lets a later start build a fresh dumper even before the old
            // thread has ended.
            mLogDumper = null;
        }
    }

    /**
     * Has no effect before start or after stop, and the flag is not carried over to the next
     * dumper.
     */
    public void setLogFileLock(boolean logFileLock) {
        if (mLogDumper != null) {
            mLogDumper.setLogFileLock(logFileLock);
        }
    }

    /**
     * 日志输出
     */
    private class LogDumper extends Thread {

        private Process logcatProc;
        private BufferedReader mReader = null;
        private boolean mRunning = true;
        String command = null;
        private final String mPID;
        private FileOutputStream out = null;
        String logDir;
        /**
         * Holds lines while the lock is set, with no size bound, and is flushed oldest first once
         * the lock clears and the next line arrives.
         */
        private List<String> logsMessage = new ArrayList<String>();
        private boolean mLogFileLock = false;

        public void setLogFileLock(boolean logFileLock) {
            mLogFileLock = logFileLock;
        }

        public boolean isLogFileLock() {
            return mLogFileLock;
        }

        private String logFileName;

        public String getLogFileName() {
            return logFileName;
        }

        public LogDumper(int pid, String logDir) {
            mPID = padPid(pid);
            this.logDir = logDir;
            String dateTime = mdateFormat.format(new Date(startTime));
            File file = new File(this.logDir, dateTime + ".txt");
            if (!file.exists()) {
                if (checkFileMaxSize(file.toString())) {
                    mRunning = false;
                    return;
                }
                try {
                    file.createNewFile();//不存在时创建先的文件
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                logFileName = file.toString();
                // Opened in append mode, so a restart that reuses an existing file adds to its
                // end.
                out = new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // With no file to write to, the dumper ends before its first read.
                mRunning = false;
            }
            // With the pid padded, pid 123 becomes "(  123)" in the pattern, matching the padded
            // pid that logcat -v time prints in parentheses.
            command =
                    "logcat -v time *:v | grep \"(" + mPID + ")\"";
        }

        public void stopLogs() {
            mRunning = false;
        }

        /**
         * 判断要保存的日志文件是否大于  文件内最大数 卡数
         *
         * @return
         */
        private boolean checkFileMaxSize(String path) {
            // 1024 * 1024 * 5 = 5,242,880 bytes; a file of exactly this size still passes, and
            // only a larger one counts as too large.
            int MAX_FILE_SIZE = 1024 * 1024 * 5;
            File file = new File(path);
            boolean tooLarge = false;
            if (file.exists()) {
                long size = file.length();
                if (size > MAX_FILE_SIZE) {
                    tooLarge = true;
                }
            }
            return tooLarge;
        }

        public void run() {
            System.out.println("LogCatHelper'");
            try {
                logcatProc = Runtime.getRuntime().exec(command);
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()),
                        1024);
                String line = null;
                String newline = "\n";
                // readLine blocks until logcat emits a line or its stream ends; null ends the
                // loop.
                while (mRunning && (line = mReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    synchronized (out) {
                        if (out != null) {
                            // The size check comes before the write, so the line read when the
                            // limit is crossed is still written and the loop ends on the next
                            // pass.
                            if (checkFileMaxSize(getLogFileName())) {
                                mRunning = false;
                            }
                            //true为锁定日志 自动保存 true表示日志不写入文件 false为正常输出到文件
                            if (isLogFileLock()) {
                                if (line.contains(mPID)) {
                                    logsMessage.add(line + newline);
                                }
                            } else {
                                //日志锁定 自动保存 缓存内日志
                                if (logsMessage.size() > 0) {
                                    // Buffered lines already carry their newline, so they are
                                    // written exactly as stored.
                                    for (String str : logsMessage) {
                                        out.write(str.getBytes());
                                    }
                                    logsMessage.clear();
                                }
                                // Only lines that contain the padded pid reach the file, whatever
                                // the command itself passed through.
                                if (line.contains(mPID)) {
                                    out.write(line.getBytes());
                                    out.write(newline.getBytes());
                                }
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Destroying the process first ends the output stream the reader was consuming.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }
            }
        }
    }

    /**
     * Left-pads with spaces to at least five characters: 123 becomes "  123", while 123456 stays
     * as it is.
     */
    public static final String padPid(int pid) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(pid);
        while (buffer.length() < 5) {
            buffer.insert(0, " ");
        }
        return buffer.toString();
    }

    /**
     * 检查 本地是否有过期日志 有的话需要删除
     */
    private void checkIfNeedDeleteOldLog() {
        if(day!=0){//判断是否需要限制
            Log.d(TAG, "限制超过"+day+"的日志需要删除");
            deleteOldLogs(PATH_LOGCAT,day );
        }else{
            Log.d(TAG, "不执行自动删除本地日志的操作");
        }
    }

    /**
     * 清除缓存大于day天的日志
     *
     * @param fileAbsolutePath
     * @return
     */
    private ArrayList<String> deleteOldLogs(String fileAbsolutePath, int day) {
        ArrayList<String> fileName = new ArrayList<String>();
        File file = new File(fileAbsolutePath);
        File[] subFile = file.listFiles();

        // Each plain file is checked on its own, so walking the listing from its end does not
        // change which files are deleted.
        for (int iFileLength = subFile.length - 1; iFileLength >= 0; iFileLength--) {
            if (!subFile[iFileLength].isDirectory()) {
                String filename =subFile[iFileLength].getName();
                Log.d(TAG, "查询到日志-文件名 ： "+filename);
                try {
                    // parse reads only the leading yyyy-MM-dd_HH_mm_ss part and ignores the .txt
                    // suffix; a name that does not start with that pattern throws ParseException
                    // and the file is kept.
                    Date date =  mdateFormat.parse(filename);
                    // DAY_IN_MILLIS is a long, so the product is computed in long; with day 3, a
                    // file older than 259,200,000 ms is deleted.
                    if ((System.currentTimeMillis() - date.getTime()) > (day * DateUtils.DAY_IN_MILLIS)) {
                        Log.d(TAG, "超过规定天数 需要删除 "+filename);
                        subFile[iFileLength].delete();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileName;
    }

}
