package com.rendario.galabasesdk.logmanager.utils;

import com.rendario.galabasesdk.utils.log.LogcatHelper;

import java.io.File;

/**
 * Clears old local log files.
 */
public class GalaFileUtils {
    private static final long KEEP_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * Deletes the local logcat files (LogcatHelper's folder, once it was set up) last written more
     * than seven days ago.
     */
    public static void autoClear() {
        String path = LogcatHelper.getInstance().PATH_LOGCAT;
        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && System.currentTimeMillis() - file.lastModified() > KEEP_MS) {
                file.delete();
            }
        }
    }
}
