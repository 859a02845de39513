/*
 * Drives the music player with gala_base_musicplayer JSON commands. After each command it checks
 * the single state message sent to Unity, the service's play state and the notification title.
 * Robolectric only records the startService intent, so the test builds MusicService from that
 * intent itself and runs create and startCommand. The service field is set only at that point and
 * assertState reads it, so action() works only after the playlist has started.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rendario.galabasesdk.utils.musicPlayer.core.MusicNotification;
import com.rendario.galabasesdk.utils.musicPlayer.core.MusicService;
import com.rendario.testsupport.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music player through gala_base_musicplayer: a playlist of two files, then each action.
 */
public class MusicPlayerFunctionTest extends GameTestBase {
    private static final String KEY = "gala_base_musicplayer";
    /**
     * Null until the test builds the service from the recorded start intent.
     */
    private MusicService service;

    private String audio(String name) throws Exception {
        File file = new File(game.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        // ShadowMediaPlayer treats the file as a 60000 ms track with no preparation delay, so the
        // file's 64 zero bytes are enough content.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        return file.getPath();
    }

    /** Unity's action, then the one state message and the notification it must give. */
    private void action(String action, int state, int position, String title) {
        // sent is the index the new message must take, and assertState reads the state message at
        // that index.
        int sent = unityMessages().size();
        call(KEY, "{\"action\":\"" + action + "\"}");
        idle();
        assertState(sent, state, position, title);
    }

    private void assertState(int sent, int state, int position, String title) {
        List<String> messages = unityMessages();
        assertEquals(sent + 1, messages.size());
        // States seen in this test are 3 while playing, 2 when paused and 1 when stopped. Position
        // is the 0-based index into the list, so 1 is the second entry, "Goal".
        assertEquals("UnityNativeExtension.OnGALASDKBaseNativeMessage: gala_base_music_player_state{|}"
                + "{\"state\":" + state + ",\"position\":" + position + "}", messages.get(sent));
        assertEquals(state, service.getMusicPlayState());
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(title, shadowOf(shadowOf(manager).getNotification(MusicNotification.NOTIFICATION_ID))
                .getContentTitle());
    }

    @Test
    public void playlistAndEachAction() throws Exception {
        String list = "{\"action\":\"playList\",\"position\":1,\"list\":["
                + "{\"title\":\"Anthem\",\"singer\":\"Choir\",\"album\":\"\",\"path\":\"" + audio("a.mp3") + "\"},"
                + "{\"title\":\"Goal\",\"singer\":\"Band\",\"album\":\"\",\"path\":\"" + audio("b.mp3") + "\"}]}";
        int sent = unityMessages().size();
        // Bad JSON, an empty list and a position outside the list start nothing.
        assertEquals("", call(KEY, "{bad"));
        call(KEY, "{\"action\":\"playList\",\"position\":0,\"list\":[]}");
        // Position 2 is past the end of a two-entry list, so nothing starts; the play that
        // follows, with no playlist running, does nothing either.
        call(KEY, list.replace("\"position\":1", "\"position\":2"));
        call(KEY, "{\"action\":\"play\"}");
        idle();
        assertNull(shadowOf(game).getNextStartedService());
        assertEquals(sent, unityMessages().size());

        call(KEY, list);
        Intent start = shadowOf(game).getNextStartedService();
        assertEquals(MusicService.class.getName(), start.getComponent().getClassName());
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class, start);
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, which handles the
        // playList intent and sends the first state message.
        service = controller.create().startCommand(0, 1).get();
        assertState(sent, 3, 1, "Goal");

        // While it plays, bad input still changes nothing.
        call(KEY, "{\"action\":\"playList\",\"position\":0,\"list\":[]}");
        call(KEY, "not json");
        idle();
        assertNull(shadowOf(game).getNextStartedService());
        // The static list still holds both entries, so the empty list did not replace it.
        assertEquals(2, MusicService.listMusic.size());
        assertEquals(sent + 1, unityMessages().size());

        action("pause", 2, 1, "Goal");
        action("play", 3, 1, "Goal");
        // On a two-entry list, next from position 1 goes to 0, "Anthem", and previous from 0 goes
        // back to 1.
        action("next", 3, 0, "Anthem");
        action("previous", 3, 1, "Goal");
        int before = unityMessages().size();
        call(KEY, "{\"action\":\"stop\"}");
        idle();
        // Stop is not checked through assertState because the notification is removed and has no
        // title left to read.
        assertEquals(1, service.getMusicPlayState());
        assertTrue(unityMessages().get(before).endsWith("{\"state\":1,\"position\":1}"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(MusicNotification.NOTIFICATION_ID));
    }
}
