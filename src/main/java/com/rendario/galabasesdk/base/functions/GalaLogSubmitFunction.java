/*
 * Passes a game log entry to LogManager. The call first checks that the LogManager class can be
 * loaded, then parses the four required fields. It submits only when logWayType is "ALL" or
 * "GalaLog". The logType name is mapped to a level and committed with the game tag. The call
 * returns an empty string in every case.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.logmanager.data.GalaTags;
import com.rendario.galabasesdk.logmanager.log.LogManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaLogSubmitFunction implements GalaSdkIFunction {

    /**
     * jsonData is JSON with logWayType, logType, logContent and extraInfos, all four required. A missing
     * key is logged and nothing is submitted.
     */
    @Override
    @NonNull
    public Object call(String jsonData, Activity activity) {
        try {
            // When LogManager is absent from the classpath, forName throws, and the catch returns
            // an empty string before jsonData is parsed.
            if (Class.forName("com.rendario.galabasesdk.logmanager.log.LogManager") == null) {
                GalaLogManager.LogD("No LogManager class");
                return "";
            }
        } catch (ClassNotFoundException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "";
        }
        try {
            GalaLogManager.LogD("收到要传的日志信息--》" + jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            String logWayType = jsonObject.getString("logWayType");
            String logType = jsonObject.getString("logType");
            String logContent = jsonObject.getString("logContent");
            String extraInfos = jsonObject.getString("extraInfos");


            // The match is exact. Any other logWayType parses without error but submits nothing.
            if (logWayType.equals("ALL") || logWayType.equals("GalaLog")) {
                // The index stays -1 for any unrecognised logType, because the names are matched
                // case-sensitively, for example "info". The second switch has no case for -1, so
                // nothing is submitted.
                int logTypeIndex = -1;
                switch (logType) {
                    case "Info":
                        logTypeIndex = 0;
                        break;
                    case "Warning":
                        logTypeIndex = 1;
                        break;
                    case "Error":
                        logTypeIndex = 2;
                        break;
                    case "CheckUrl":
                        logTypeIndex = 3;
                        break;
                }

                // Info, Warning and Error send levels 1, 2 and 3 with false as the last argument;
                // for example, logType "Warning" gives index 1 and level 2. CheckUrl reuses level
                // 1 and passes logContent as a String instead of false, so it calls a different
                // commitError overload.
                switch (logTypeIndex) {
                    case 0:
                        // Each commit asks the GalaTags singleton to add the game tag and commit,
                        // and passes that result as the tags argument.
                        LogManager.getInstance().commitError(activity, logContent, GalaTags.getInstance().addGameTag().commit(), 1, extraInfos, false);
                        break;
                    case 1:
                        LogManager.getInstance().commitError(activity, logContent, GalaTags.getInstance().addGameTag().commit(), 2, extraInfos, false);
                        break;
                    case 2:
                        LogManager.getInstance().commitError(activity, logContent, GalaTags.getInstance().addGameTag().commit(), 3, extraInfos, false);
                        break;
                    case 3:
                        LogManager.getInstance().commitError(activity, logContent, GalaTags.getInstance().addGameTag().commit(), 1, extraInfos, logContent);
                        break;
                }
            }


        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }


        return "";
    }
}
