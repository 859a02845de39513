/*
 * Defines the key names used for player and role info passed to the SDK, together with a
 * GalaSdkIFunction whose call ignores its input and returns an empty string. The class is not
 * final, so subclasses can override call while reusing the keys.
 */
package com.rendario.sdkbase;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;

public class BaseUpdateUserInfoFunction implements GalaSdkIFunction
{
    /**
     * This is a non-static inner class, but it holds only compile-time String constants, so
     * callers read them through the class name without needing an instance.
     */
    public class UserInfoParamKey {
        //type(基础的数据类型)
        public static final String PARAMS_TYPE = "type";
        /**
         * 1. 玩家进入选角界面时上传
            2. 玩家创建角色时上传
            3. 玩家登陆时上传
            4. 玩家选角进入游戏时上传
            5. 玩家角色升级时上传
            6. 玩家VIP等级发生变化时上传
            7. 玩家游戏相关的信息发生变更时上传
         */
        public static final String PARAMS_ZONEID = "zoneId";
        /**
         * The numbered list of upload moments above zoneId describes which event each value of the
         * type key stands for, not the zone fields.
         */
        public static final String PARAMS_ZONENAME = "zoneName";
        public static final String PARAMS_ROLEID = "roleId";
        public static final String PARAMS_ROLENAME = "roleName";
        public static final String PARAMS_ROLELEVEL = "roleLevel";
        public static final String PARAMS_VIP = "vip";
        //unity或其他第三方接口可不传的类型
        public static final String PARAMS_POWER = "power";
        public static final String PARAMS_PROFESSION = "profession";
        public static final String PARAMS_GENDER = "gender";
        public static final String PARAMS_PROFESSIONID = "professionId";
        public static final String PARAMS_BALANCENAME = "balanceName";
        public static final String PARAMS_PARTYID = "partyId";
        public static final String PARAMS_ROLECTIME = "rolecTime";
        public static final String PARAMS_PARTYROLENAME = "partyRoleName";
        public static final String PARAMS_PARTYNAME = "partyName";
        public static final String PARAMS_PARTYROLEID = "partyRoleId";
        public static final String PARAMS_BALANCENUM = "balanceNum";

        //有些游戏必须要传入的参数
        public static final String PARAMS_SDKACCOUNTID = "sdkAccountId";
        public static final String PARAMS_CHANNEL = "channel";
    }

    @NonNull
    @Override
    public Object call(String data, Activity activity) {
        return "";
    }
}
