package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets中的文件内容
 */
public class FetchStringFromAssets implements GalaSdkIFunction {
    /**
     * assetPath is a path relative to the assets folder, and the whole file is returned as one string. A
     * missing file or a read error is logged, and an empty string is returned.
     */
    @Override
    @NonNull
    public Object call(String assetPath, Activity activity) {
        try {
            InputStream assetStream = activity.getAssets().open(assetPath);
            String returnString = FileUtil.getString(assetStream);
            assetStream.close();
            return returnString;
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
