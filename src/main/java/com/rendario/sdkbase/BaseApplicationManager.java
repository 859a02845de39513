/*
 * Sets up logging and crash reporting when the application starts. Local logcat capture is
 * switched on first, and only when the chosen server points into a LAN, so that it runs before the
 * log manager is initialized. Bugly crash reporting is configured only when the SDK properties
 * hold a real app id.
 */
package com.rendario.sdkbase;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.rendario.galabasesdk.logmanager.log.LogManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.LogcatHelper;
import com.rendario.sdkbase.utils.AppUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class BaseApplicationManager {

    public static void init(Application app) {
        if (FileUtil.readGamePropertyInfo(app, "chooseServer").contains("192.168"))
            initLogHelper(app);// 选择的服务器在局域网内时，打开本地日志
        // 初始化SDK
        LogManager.getInstance().initApplication(app, app);

        // 如果未配置bugly_appid，则不进行bugly配置
        if (!"unknow".equals(FileUtil.readSDKPropertyInfo(app, "bugly_appid"))) {
            // 配置bugly
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
            strategy.setAppVersion(AppUtil.getVersionNameAndHotVersion(app));
            // The third argument false turns off Bugly's debug mode, and the strategy carries the
            // combined version string set just above.
            CrashReport.initCrashReport(app.getApplicationContext(), FileUtil.readSDKPropertyInfo(app, "bugly_appid"), false, strategy);
        }
    }

    private static void initLogHelper(Context context) {
        Log.e("GALA","打开本地日志");
        LogcatHelper logcatHelper = LogcatHelper.getInstance();
        logcatHelper.init(context, 20);
        logcatHelper.start();
        logcatHelper.setLogFileLock(false);
    }
}
