/*
 * Keeps one MediaPlayer and one MediaSessionCompat for the service's whole life; both are made in
 * onCreate and released in onDestroy. Control calls and track completion all lead to playCurrent
 * or setState. setState is the single place that records the state, publishes it to the session,
 * refreshes MusicNotification and tells the game. The playlist and position are static, so they
 * must be filled in before a start command arrives.
 */
package com.rendario.galabasesdk.utils.musicPlayer.core;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaSdkFunctionKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays listMusic from mPosition with MediaPlayer behind the media notification. Each start
 * command plays the playlist MusicPlayerFunction set; each state change updates the notification
 * and reaches Unity as CALLBACK_MUSICPLAYERSTATE with data {"state":s,"position":p}, where s is a
 * PlaybackStateCompat state (1 stopped, 2 paused, 3 playing, 7 error).
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * The service reads this list but never changes it.
     */
    public static List<MusicItem> listMusic = new ArrayList<>();
    /**
     * Index into listMusic of the current track. next keeps it within 0..size-1, but it must
     * already be in range when a start command comes.
     */
    public static int mPosition = 0;
    private MediaPlayer mediaPlayer;
    private MediaSessionCompat mediaSession;
    /**
     * Last state passed to setState. It stays STATE_NONE until the first track plays, so a first
     * play() goes through playCurrent.
     */
    private int state = PlaybackStateCompat.STATE_NONE;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "MusicService");
        mediaSession.setActive(true);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        MusicNotification.init(this);
        // Runs in the foreground with the music notification from creation on; stop() undoes this
        // with stopForeground(true).
        startForeground(MusicNotification.NOTIFICATION_ID, MusicNotification.getNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command restarts the current track from the beginning, even when it is
        // already playing, because playCurrent resets the player first.
        playCurrent();
        // If the process is killed, the system does not recreate the service; the static playlist
        // would be empty then anyway.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(MusicNotification.commandReceiver);
        mediaPlayer.release();
        mediaSession.release();
        super.onDestroy();
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public int getMusicPlayState() {
        return state;
    }

    /** Resumes a paused track, or starts the current one when nothing is loaded. */
    public void play() {
        // From STOPPED, ERROR or NONE the current track is reloaded; when already PLAYING the call
        // does nothing.
        if (state == PlaybackStateCompat.STATE_PAUSED) {
            mediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        } else if (state != PlaybackStateCompat.STATE_PLAYING) {
            playCurrent();
        }
    }

    public void pause() {
        // In any state but PLAYING the call is ignored, so MediaPlayer.pause is only reached while
        // the player is started.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            mediaPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /** Plays the item step places away (1 next, -1 previous), wrapping round the list. */
    public void next(int step) {
        // Java's % keeps the dividend's sign, so size is added before the second %. Example with
        // size 3, position 0, step -1: (-1 % 3 + 3) % 3 = 2.
        mPosition = ((mPosition + step) % listMusic.size() + listMusic.size()) % listMusic.size();
        playCurrent();
    }

    /** Ends playback, removes the notification and ends the service. */
    public void stop() {
        // reset leaves the player idle; STOPPED then makes a later play() reload through
        // playCurrent.
        mediaPlayer.reset();
        setState(PlaybackStateCompat.STATE_STOPPED);
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After the last track, playback wraps to index 0, so the playlist loops until stop() is
        // called.
        next(1);
    }

    private void playCurrent() {
        try {
            // reset makes setDataSource legal from any player state. prepare is synchronous and
            // returns once the file is ready to start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(listMusic.get(mPosition).getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    private void setState(int newState) {
        state = newState;
        // Position is given as unknown at speed 1, so the session carries the state only, not
        // progress.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(newState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f).build());
        MusicNotification.update();
        // Example: resuming track 2 sends {"state":3,"position":2}.
        GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_MUSICPLAYERSTATE,
                "{\"state\":" + newState + ",\"position\":" + mPosition + "}");
    }
}
