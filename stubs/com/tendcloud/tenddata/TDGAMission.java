/*
 * Mission calls are only recorded and printed, never reported to TalkingData.
 */
package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's mission events; each call is recorded.
 */
public class TDGAMission {
    public static void onBegin(String missionId) {
        TalkingDataGA.record("TDGAMission.onBegin(" + missionId + ")");
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.record("TDGAMission.onCompleted(" + missionId + ")");
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.record("TDGAMission.onFailed(" + missionId + ", " + cause + ")");
    }
}
