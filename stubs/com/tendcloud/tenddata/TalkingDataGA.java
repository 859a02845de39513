package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for TalkingData's game analytics entry point. Every call to the TalkingData stand-ins
 * (this class, TDGAAccount, TDGAVirtualCurrency, TDGAItem, TDGAMission) is recorded in
 * {@link #events} as a readable line and printed.
 */
public class TalkingDataGA {
    /**
     * Every call received, e.g. "TDGAVirtualCurrency.onChargeSuccess(order1)".
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    static void record(String event) {
        events.add(event);
        System.out.println("[TalkingData] " + event);
    }

    public static void init(Context context, String appId, String channelId) {
        record("TalkingDataGA.init(" + appId + ", " + channelId + ")");
    }

    public static void onEvent(String eventId, Map<String, Object> values) {
        record("TalkingDataGA.onEvent(" + eventId + ", " + new TreeMap<>(values) + ")");
    }
}
