/*
 * Plays a three-item playlist through gala_base_musicplayer, builds the MusicService the game
 * started, then presses the media notification's buttons as a user would. Each press must send one
 * gala_base_music_player_state message with the state and position. It must also leave the
 * notification showing that item with the expected middle action. Robolectric's ShadowMediaPlayer
 * is told which paths have 60 s of media and which throw, so the missing file leads to an error
 * state.
 */
package com.rendario.galabasesdk.utils.musicPlayer.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.rendario.testsupport.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music player through the media notification's buttons, on a playlist whose third file is missing.
 */
public class MusicServiceTest extends GameTestBase {
    /**
     * Set once the service is built; press() reads it to compare getMusicPlayState with the state
     * that was reported.
     */
    private MusicService service;

    /**
     * For an existing file, writes 64 zero bytes and registers 60000 ms of media under its path;
     * otherwise registers a FileNotFoundException for that path. Returns the item JSON with the
     * name as title and Singer plus the name as singer, which press() checks against the
     * notification.
     */
    private String audio(String name, boolean exists) throws Exception {
        File file = new File(game.getCacheDir(), name);
        if (exists) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[64]);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        } else {
            ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()),
                    new FileNotFoundException(file.getPath()));
        }
        return "{\"title\":\"" + name + "\",\"singer\":\"Singer " + name + "\",\"album\":\"\",\"path\":\""
                + file.getPath() + "\"}";
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(MusicNotification.NOTIFICATION_ID);
    }

    /** Presses the button, then checks the one state message, the shown item and middle button. */
    private void press(PendingIntent button, int state, int position, String middleAction) throws Exception {
        int sent = unityMessages().size();
        // Firing the PendingIntent delivers the button's intent, and idling lets the service
        // handle it and send its state message.
        button.send();
        idle();
        assertEquals(sent + 1, unityMessages().size());
        assertTrue(unityMessages().get(sent).endsWith(
                ": gala_base_music_player_state{|}{\"state\":" + state + ",\"position\":" + position + "}"));
        assertEquals(state, service.getMusicPlayState());
        Notification shown = notification();
        String title = MusicService.listMusic.get(position).getTitle();
        assertEquals(title, shadowOf(shown).getContentTitle());
        assertEquals("Singer " + title, shadowOf(shown).getContentText());
        // actions[1] is the middle button. In the presses below, state 3 shows the pause action
        // and states 2 and 7 show the play action.
        assertEquals(middleAction, shadowOf(shown.actions[1].actionIntent).getSavedIntent().getAction());
    }

    @Test
    public void notificationButtonsDriveThePlayer() throws Exception {
        call("gala_base_musicplayer", "{\"action\":\"playList\",\"position\":0,\"list\":[" + audio("a.mp3", true)
                + "," + audio("b.mp3", true) + "," + audio("gone.mp3", false) + "]}");
        // startCommand(0, 1) passes flags 0 and start id 1, so the service handles the start
        // intent the game sent.
        service = Robolectric.buildService(MusicService.class, shadowOf(game).getNextStartedService())
                .create().startCommand(0, 1).get();
        idle();
        // Right after the start, the middle button offers pause.
        assertEquals(MusicNotification.ACTION_PAUSE,
                shadowOf(notification().actions[1].actionIntent).getSavedIntent().getAction());

        // Pressing the middle button twice: the first press sends state 2 and shows play, the
        // second sends state 3 and shows pause again.
        press(notification().actions[1].actionIntent, 2, 0, MusicNotification.ACTION_PLAY);
        press(notification().actions[1].actionIntent, 3, 0, MusicNotification.ACTION_PAUSE);
        // Back from the first item wraps to the missing file: an error, with the play button.
        press(notification().actions[0].actionIntent, 7, 2, MusicNotification.ACTION_PLAY);
        // actions[2] steps forward: from the missing item 2 it wraps to 0, then moves to 1, and
        // state 3 is reached each time.
        press(notification().actions[2].actionIntent, 3, 0, MusicNotification.ACTION_PAUSE);
        press(notification().actions[2].actionIntent, 3, 1, MusicNotification.ACTION_PAUSE);

        // Swiping the notification away stops the player and the service.
        int sent = unityMessages().size();
        notification().deleteIntent.send();
        idle();
        // The swipe reports state 1 at the current position, 1.
        assertTrue(unityMessages().get(sent).endsWith("{\"state\":1,\"position\":1}"));
        assertEquals(1, service.getMusicPlayState());
        assertNull(notification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
