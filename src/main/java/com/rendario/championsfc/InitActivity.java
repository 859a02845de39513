/*
 * First screen of the app, whose initGame launches GameEntry; both activity-state hooks are left
 * empty here.
 */
package com.rendario.championsfc;

import android.content.Intent;

/**
 * 首次开启app的界面（初始化游戏核心功能、基础功能等）
 **/
public class InitActivity extends com.rendario.sdkbase.InitActivity {
    @Override
    public void initGame() {
        //进入游戏
        startActivity(new Intent(this, GameEntry.class));
    }

    @Override
    public void doWhenActivityDuplicate() {
    }

    @Override
    public void doWhenActivityNormal() {
    }
}
