package com.rendario.sdkbase.config;

import android.app.Activity;

import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;

/**
 * Game settings read from assets/game_config.properties.
 */
public class AppConfig {
    /**
     * The channel the game was packed for, sent with each log record.
     */
    public static String channelInfo;
    /**
     * The address the log system posts its records to.
     */
    public static String logSystemServer;

    public static void initConfig(Activity activity) {
        channelInfo = FileUtil.readGamePropertyInfo(activity, "channelInfo");
        logSystemServer = FileUtil.readGamePropertyInfo(activity, "logSystemServer");
    }
}
