/*
 * Stores the game's current account and role details in process-wide static fields and passes part
 * of them on to the log manager. The call parses a JSON object and copies each recognised key into
 * the field of the same name. Keys that are absent leave their fields as they were, so values
 * build up across calls. Once the copying is done, and only when the log manager switch is on,
 * roleId, zoneName and zoneId are handed to LogManager. The call always returns an empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.logmanager.log.LogManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUpdateUserInfoFunction implements GalaSdkIFunction {
    /**
     * Shared process-wide state, written by call below. The fields from here through channel stay
     * null until a call supplies their key.
     */
    public static String sdkAccountId;
    public static String type;
    public static String zoneId;
    public static String zoneName;
    public static String roleId;
    public static String roleName;
    public static String roleLevel;
    public static String power;
    public static String vip;
    public static String balanceName;
    public static String balanceNum;
    public static String rolecTime;
    public static String channel;
    /**
     * These fields start as empty strings rather than null, so a reader sees "" when the game
     * never sent them.
     */
    public static String partyId = "";
    public static String partyName = "";
    public static String partyRoleId = "";
    public static String partyRoleName = "";
    //职业相关
    public static String professionId = "";
    public static String profession = "";
    //性别
    public static String gender = "";


    @Override
    @NonNull
    public Object call(String parameter, Activity activity) {
        try {
            // A null or non-object parameter makes this constructor throw JSONException, which the
            // catch below only logs, so every field keeps its earlier value.
            JSONObject jsonObject = new JSONObject(parameter);
            // Each key is copied only when present. A partial update such as {"roleLevel":"12"}
            // changes roleLevel alone and keeps zoneId, roleId and the rest from earlier calls.
            if (jsonObject.has("sdkAccountId")) {
                sdkAccountId = jsonObject.getString("sdkAccountId");
            }
            if (jsonObject.has("type")) {
                type = jsonObject.getString("type");
            }
            if (jsonObject.has("zoneId")) {
                zoneId = jsonObject.getString("zoneId");
            }
            if (jsonObject.has("zoneName")) {
                zoneName = jsonObject.getString("zoneName");
            }
            if (jsonObject.has("roleId")) {
                roleId = jsonObject.getString("roleId");
            }
            if (jsonObject.has("roleName")) {
                roleName = jsonObject.getString("roleName");
            }
            if (jsonObject.has("roleLevel")) {
                roleLevel = jsonObject.getString("roleLevel");
            }
            if (jsonObject.has("power")) {
                power = jsonObject.getString("power");
            }
            if (jsonObject.has("vip")) {
                vip = jsonObject.getString("vip");
            }
            if (jsonObject.has("balanceName")) {
                balanceName = jsonObject.getString("balanceName");
            }
            if (jsonObject.has("balanceNum")) {
                balanceNum = jsonObject.getString("balanceNum");
            }
            if (jsonObject.has("rolecTime")) {
                rolecTime = jsonObject.getString("rolecTime");
            }
            if (jsonObject.has("channel")) {
                channel = jsonObject.getString("channel");
            }
            if (jsonObject.has("partyId")) {
                partyId = jsonObject.getString("partyId");
            }
            if (jsonObject.has("partyName")) {
                partyName = jsonObject.getString("partyName");
            }
            if (jsonObject.has("partyRoleId")) {
                partyRoleId = jsonObject.getString("partyRoleId");
            }
            if (jsonObject.has("partyRoleName")) {
                partyRoleName = jsonObject.getString("partyRoleName");
            }
            if (jsonObject.has("professionId")) {
                professionId = jsonObject.getString("professionId");
            }
            if (jsonObject.has("profession")) {
                profession = jsonObject.getString("profession");
            }
            if (jsonObject.has("gender")) {
                gender = jsonObject.getString("gender");
            }
            // This runs after all copying, so the log manager receives the merged roleId, zoneName
            // and zoneId, including values kept from earlier calls. It is skipped when the log
            // manager switch is off.
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_logmanager_switch.name())) {
                LogManager.getInstance().setUserData(roleId, zoneName, zoneId);
            }
        } catch (JSONException e) {
            // The error is only logged and the log manager is not updated. Execution falls through
            // to return an empty string.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
