package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Tencent's GDT user-action tracker. Every call to it and to ActionUtils is recorded
 * in {@link #events} as a readable line and printed.
 */
public class GDTAction {
    /**
     * Every call received, e.g. "logAction(REGISTER, {\"roleId\":\"r1\"})".
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    static void record(String event) {
        events.add(event);
        System.out.println("[GDT] " + event);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        record("init(" + userActionSetId + ", " + appSecretKey + ", " + channel + ")");
    }

    public static void logAction(String actionType) {
        record("logAction(" + actionType + ")");
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        record("logAction(" + actionType + ", " + actionParam + ")");
    }
}
