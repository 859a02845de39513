package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.musicPlayer.core.MusicItem;
import com.rendario.galabasesdk.utils.musicPlayer.core.MusicNotification;
import com.rendario.galabasesdk.utils.musicPlayer.core.MusicService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives MusicService. The value is JSON with an "action":
 * <ul>
 * <li>"playList": {"action":"playList","position":0,"list":[{"title":"..","singer":"..",
 * "album":"album picture path","path":"audio file path"}, ...]} sets the playlist and starts the
 * service playing the item at position;</li>
 * <li>"play", "pause", "next", "previous", "stop": passed to the running service the way the
 * notification's buttons are.</li>
 * </ul>
 * Bad JSON, an empty list or a position outside it changes nothing. Returns "".
 */
public class MusicPlayerFunction implements GalaSdkIFunction {

    @Override
    @NonNull
    public Object call(String jsonData, Activity activity) {
        try {
            JSONObject json = new JSONObject(jsonData);
            String action = json.getString("action");
            if ("playList".equals(action)) {
                JSONArray array = json.getJSONArray("list");
                List<MusicItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    items.add(new MusicItem(item.optString("title"), item.optString("singer"),
                            item.optString("album"), item.optString("path")));
                }
                int position = json.optInt("position", 0);
                if (position < 0 || position >= items.size())
                    return "";
                MusicService.listMusic = items;
                MusicService.mPosition = position;
                activity.startService(new Intent(activity, MusicService.class));
            } else if ("play".equals(action)) {
                activity.sendBroadcast(new Intent(MusicNotification.ACTION_PLAY));
            } else if ("pause".equals(action)) {
                activity.sendBroadcast(new Intent(MusicNotification.ACTION_PAUSE));
            } else if ("next".equals(action)) {
                activity.sendBroadcast(new Intent(MusicNotification.ACTION_NEXT));
            } else if ("previous".equals(action)) {
                activity.sendBroadcast(new Intent(MusicNotification.ACTION_PREV));
            } else if ("stop".equals(action)) {
                activity.sendBroadcast(new Intent(MusicNotification.ACTION_STOP));
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
