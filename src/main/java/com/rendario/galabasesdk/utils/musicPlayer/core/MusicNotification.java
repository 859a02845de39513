/*
 * Shows and refreshes an ongoing media-style notification for a MusicService, and turns taps on
 * its buttons back into calls on that service. init() must run first: it stores the service,
 * registers commandReceiver for the five actions, creates the "Gala" channel where needed and
 * calls update(). update() builds the shared builder through setUp() when it is null. It then
 * refills the title, text and three buttons from MusicService.listMusic at MusicService.mPosition
 * and the service's play state, and reposts the notification. Each button sends a broadcast that
 * commandReceiver maps onto play, pause, next, previous or stop.
 */
package com.rendario.galabasesdk.utils.musicPlayer.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.rendario.galabasesdk.utils.R;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.rendario.galabasesdk.utils.pinchImageManager.MyPagerAdapter;

public class MusicNotification {
    public static final String ACTION_PLAY = "gala.base.musicplayer.play";
    public static final String ACTION_PAUSE = "gala.base.musicplayer.pause";
    public static final String ACTION_NEXT = "gala.base.musicplayer.next";
    public static final String ACTION_PREV = "gala.base.musicplayer.prev";
    public static final String ACTION_STOP = "gala.base.musicplayer.stop";
    public static final int NOTIFICATION_ID = 1101013;
    /**
     * Every PendingIntent here uses this request code. The broadcast ones stay distinct because
     * each Intent carries a different action, and PendingIntent matching compares the action.
     */
    public static final int REQ_CODE = 200;
    /**
     * Both statics are shared by the receiver and all methods, so everything acts on the service
     * last passed to init().
     */
    private static volatile MusicService musicService;
    private static volatile NotificationCompat.Builder builder;

    public static void init(MusicService musicService) {
        MusicNotification.musicService = musicService;
        // A new service gets a new builder, built on its own context and media session.
        builder = null;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MusicNotification.ACTION_PLAY);
        intentFilter.addAction(MusicNotification.ACTION_PAUSE);
        intentFilter.addAction(MusicNotification.ACTION_NEXT);
        intentFilter.addAction(MusicNotification.ACTION_PREV);
        intentFilter.addAction(MusicNotification.ACTION_STOP);
        // Buttons on the notification only reach commandReceiver once this registration on the
        // service's context has run.
        musicService.registerReceiver(commandReceiver, intentFilter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications need a channel from Android O on
            NotificationManager notificationManager = (NotificationManager) musicService.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id "Gala" must match the channel id that setUp() passes to the builder.
            // IMPORTANCE_LOW posts the notification without sound.
            NotificationChannel notificationChannel = new NotificationChannel("Gala", "notification channel", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("notification description");
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        update();
    }

    /**
     * Runs once per service, on the first update() after init(); later updates reuse this builder
     * and only change title, text and actions.
     */
    private static void setUp() {
        // Dismissing the notification broadcasts ACTION_STOP, which commandReceiver turns into
        // musicService.stop().
        PendingIntent deleteIntent = PendingIntent.getBroadcast(musicService, REQ_CODE,
                new Intent(MusicNotification.ACTION_STOP), PendingIntent.FLAG_CANCEL_CURRENT);
        builder = new NotificationCompat.Builder(musicService, "Gala");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.support.v4.media.app.NotificationCompat.MediaStyle style
                    = new android.support.v4.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(musicService.getMediaSession().getSessionToken())
                    .setShowActionsInCompactView(0, 1, 2, 3, 4);
            builder.setStyle(style).setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // The large icon is the current track's album image when getLoacalBitmap returns non-null,
        // and the app icon decoded as a bitmap otherwise. It is set only here, so later update()
        // calls keep the image chosen for the track that was current when the builder was made.
        builder.setSmallIcon(musicService.getApplicationInfo().icon)
                .setLargeIcon(MyPagerAdapter.getLoacalBitmap(MusicService.listMusic
                        .get(MusicService.mPosition).getAlbum()) != null
                        ? MyPagerAdapter.getLoacalBitmap(MusicService.listMusic
                        .get(MusicService.mPosition).getAlbum()) :
                        BitmapFactory.decodeResource(musicService.getResources(), musicService.getApplicationInfo().icon))
                .setDeleteIntent(deleteIntent).setWhen(System.currentTimeMillis()).setContentIntent(PendingIntent
                .getActivity(musicService, REQ_CODE, new Intent(musicService, GalaContext.mainActivityContext.getClass()),
                        PendingIntent.FLAG_UPDATE_CURRENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            builder.setShowWhen(false);
    }

    static Notification getNotification() {
        Notification notification = builder.build();
        // Plain assignment replaces any flags that build() set with FLAG_ONGOING_EVENT alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    @SuppressLint("RestrictedApi")
    public static void update() {
        if (builder == null) {
            setUp();
        }
        // Reads the track at MusicService.mPosition, so mPosition must be a valid index into
        // listMusic whenever update() runs.
        builder.setContentTitle(MusicService.listMusic.get(MusicService.mPosition).getTitle())
                .setContentText(MusicService.listMusic.get(MusicService.mPosition).getSinger());
        // mActions is a restricted support-library field, hence the SuppressLint. Clearing it
        // stops the reused builder from appending three more buttons on every call.
        builder.mActions.clear();
        // Buttons are added in the fixed order prev, play/pause, next, at indices 0, 1 and 2. With
        // FLAG_CANCEL_CURRENT, each rebuild cancels the earlier PendingIntent for the same action
        // and creates a new one.
        builder.addAction(R.drawable.ic_music_prev_gray_36dp, "",
                PendingIntent.getBroadcast(musicService, MusicNotification.REQ_CODE,
                        new Intent(MusicNotification.ACTION_PREV), PendingIntent.FLAG_CANCEL_CURRENT));
        // The middle button offers the opposite of the current state: pause while STATE_PLAYING,
        // and play in any other state such as paused or stopped.
        if (musicService.getMusicPlayState() == PlaybackStateCompat.STATE_PLAYING) {
            builder.addAction(R.drawable.ic_music_pause_gray_36dp, "",
                    PendingIntent.getBroadcast(musicService, MusicNotification.REQ_CODE, new Intent(MusicNotification.ACTION_PAUSE),
                            PendingIntent.FLAG_CANCEL_CURRENT));
        } else {
            builder.addAction(R.drawable.ic_music_play_gray_36dp, "",
                    PendingIntent.getBroadcast(musicService, MusicNotification.REQ_CODE, new Intent(MusicNotification.ACTION_PLAY),
                            PendingIntent.FLAG_CANCEL_CURRENT));
        }
        builder.addAction(R.drawable.ic_music_next_gray_36dp, "",
                PendingIntent.getBroadcast(musicService, MusicNotification.REQ_CODE, new Intent(MusicNotification.ACTION_NEXT),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(musicService);
        // Posting under the same NOTIFICATION_ID replaces the earlier notification rather than
        // adding a second one.
        managerCompat.notify(MusicNotification.NOTIFICATION_ID, MusicNotification.getNotification());
    }

    /**
     * Handles each broadcast in two steps: the action string becomes a number from 0 to 4, and
     * that number then picks the service call.
     */
    public static final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int command;
            // For example, ACTION_PREV gives 3, which calls musicService.next(-1). Any other
            // action gives -1, which matches no case in the second switch, so nothing happens.
            switch (action) {
                case MusicNotification.ACTION_PLAY:
                    command = 0;
                    break;
                case MusicNotification.ACTION_PAUSE:
                    command = 1;
                    break;
                case MusicNotification.ACTION_NEXT:
                    command = 2;
                    break;
                case MusicNotification.ACTION_PREV:
                    command = 3;
                    break;
                case MusicNotification.ACTION_STOP:
                    command = 4;
                    break;
                default:
                    command = -1;
                    break;
            }
            switch (command) {
                case 0:
                    // The calls go to the static musicService, so a broadcast arriving before
                    // init() has run would have no service to act on.
                    musicService.play();
                    break;
                case 1:
                    musicService.pause();
                    break;
                case 2:
                    musicService.next(1);
                    break;
                case 3:
                    musicService.next(-1);
                    break;
                case 4:
                    musicService.stop();
                    break;
            }

        }
    };
}
