/*
 * Builds the ShanYan SDK login-page configuration from an orientation string, choosing one of two
 * fixed layouts. Both layouts share the same colors, navigation text, back icon, logo image and
 * button background, and differ only in logo size and vertical offsets. The portrait layout places
 * its privacy text and slogan relative to the screen height from AbScreenUtil, while the landscape
 * layout uses fixed offsets throughout.
 */
package com.rendario.galabasesdk.shanyan.utils;

import android.content.Context;
import android.graphics.Color;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.rendario.galabasesdk.shanyan.R;
import com.rendario.galabasesdk.utils.deviceInfo.AbScreenUtil;

public class AuthThemeConfig {
    /**
     * Only an exact, case-sensitive match selects portrait; because the constant is the receiver
     * of equals, a null appDirect falls into the landscape branch.
     */
    private static final String APPTHEME_PORTRAIT = "portrait"; //竖屏

    /**
     * Not read in this class, since landscape is reached through the else branch for any
     * non-portrait value.
     */
    private static final String APPTHEME_LANDSCAPE = "landscape"; //横屏


    /**
     * 按屏幕方向构建授权页配置，"portrait" 为竖屏，其余为横屏
     */
    public static ShanYanUIConfig getAuthThemeConfig(Context context, String appDirect) {
        //竖屏
        if (APPTHEME_PORTRAIT.equals(appDirect)) {
            // Portrait stacks the logo (188x100 at 50), number field (210) and button (290)
            // downward. Privacy and slogan follow the screen height: with a height of 800, privacy
            // sits at 690 and the slogan at 720.
            return new ShanYanUIConfig.Builder().setSloganHidden(true)//隐藏认证页闪验slogan.false为不隐藏
                    .setShanYanSloganHidden(true)//设置底部闪验slogan隐藏，false为不隐藏
                    .setNavColor(Color.parseColor("#B0322A"))
                    .setNavText("当前手机号一键登录")
                    .setNavReturnImgPath(context.getResources().getDrawable(R.drawable.sy_sdk_left))//设置导航栏的左侧返回icon
                    .setLogoImgPath(context.getResources().getDrawable(R.mipmap.logo))
                    .setLogoWidth(188)
                    .setLogoHeight(100)
                    .setLogoOffsetY(50)
                    .setLogoHidden(false)//隐藏logo设置,false为不隐藏
                    .setNumberColor(Color.parseColor("#000000"))
                    .setNumFieldOffsetY(210)
                    .setLogBtnText("一键登录")
                    .setLogBtnTextColor(Color.parseColor("#ffffff"))
                    .setLogBtnImgPath(context.getResources().getDrawable(R.drawable.logBtn_back))
                    .setLogBtnOffsetY(290)
                    .setPrivacyOffsetY(AbScreenUtil.getScreenHeight(context, true) - 110)
                    .setSloganTextColor(Color.parseColor("#000000"))
                    .setSloganOffsetY(AbScreenUtil.getScreenHeight(context, true) - 80)
                    .build();
        } else {
            // Landscape uses a smaller 150x80 logo and offsets 20, 115 and 150. Privacy (240) and
            // slogan (260) are constants, so they stay put whatever the screen height.
            return new ShanYanUIConfig.Builder().setSloganHidden(true)//隐藏认证页闪验slogan.false为不隐藏
                    .setShanYanSloganHidden(true)//设置底部闪验slogan隐藏，false为不隐藏
                    .setNavColor(Color.parseColor("#B0322A"))
                    .setNavText("当前手机号一键登录")
                    .setNavReturnImgPath(context.getResources().getDrawable(R.drawable.sy_sdk_left))//设置导航栏的左侧返回icon
                    .setLogoImgPath(context.getResources().getDrawable(R.mipmap.logo))
                    .setLogoWidth(150)
                    .setLogoHeight(80)
                    .setLogoOffsetY(20)
                    .setLogoHidden(false)//隐藏logo设置,false为不隐藏
                    .setNumberColor(Color.parseColor("#000000"))
                    .setNumFieldOffsetY(115)
                    .setLogBtnText("一键登录")
                    .setLogBtnTextColor(Color.parseColor("#ffffff"))
                    .setLogBtnImgPath(context.getResources().getDrawable(R.drawable.logBtn_back))
                    .setLogBtnOffsetY(150)
                    .setPrivacyOffsetY(240)
                    .setSloganTextColor(Color.parseColor("#000000"))
                    .setSloganOffsetY(260)
                    .build();
        }
    }

}
