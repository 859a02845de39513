/*
 * Application class that runs the base application setup first, then initialises
 * BaseApplicationManager with itself.
 */
package com.rendario.championsfc;

import com.rendario.galabasesdk.base.GalaBaseApplication;
import com.rendario.sdkbase.BaseApplicationManager;

public class GameApplication extends GalaBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        //应用Application类初始化
        BaseApplicationManager.init(this);
    }
}
