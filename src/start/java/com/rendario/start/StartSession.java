package com.rendario.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.rendario.championsfc.GameEntry;
import com.rendario.championsfc.InitActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android's launch of the app (GameApplication, the launcher InitActivity, GameEntry
 * through splash, copyright page, CG and loading page), then Unity's part read from standard
 * input, one call a line, and the commands that stand for the user and other apps.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartSession {
    private static final String HELP = String.join("\n",
            "Commands, one a line (end of input ends the run):",
            "  <function key> <data>             Unity calls GameActivity.onUnityGALASDKBaseCallNativeWithReturn",
            "  :tap <view id>                    the user taps a view of the screen in front (e.g. :tap close)",
            "  :button positive|negative         the user presses a dialog button",
            "  :result <requestCode> <resultCode> [data=<uri>] [key=value ...]   another app answers the screen in front",
            "  :answer <errCode> [code]          WeChat answers the last request sent to it (0 ok, -2 cancelled)",
            "  :open <activity class> [key=value ...]      another app opens one of ours",
            "  :install <package>                the user installs another app (e.g. com.tencent.mm)",
            "  :broadcast <action>               a broadcast arrives (e.g. a notification button)",
            "  :wait <ms>                        time passes");

    private Application app;
    private final List<Activity> screens = new ArrayList<>();
    private GameEntry game;
    private int notificationsShown;
    private Dialog lastDialog;
    private Toast lastToast;
    private Intent lastWeChatRequest;
    private final StandInLogServer logServer = new StandInLogServer();
    private int recordsShown;

    @Test
    public void run() throws Exception {
        logServer.start(18731);
        try {
            System.out.println(HELP);
            launch();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    command(line);
                } catch (Exception | Error e) {
                    System.out.println("failed: " + e);
                }
                settle(300);
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    System.out.println("[android] the app's process ends");
                    break;
                }
            }
        } finally {
            logServer.stop();
        }
    }

    private void launch() throws Exception {
        // the install grants the manifest's normal permissions before the app first starts
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        ReflectionHelpers.callInstanceMethod(instrumentation, "grantPermissions", ReflectionHelpers.ClassParameter.from(String[].class,
                new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.VIBRATE, Manifest.permission.FOREGROUND_SERVICE}));
        app = RuntimeEnvironment.getApplication();
        // media files play as a 30 s track
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean refuse = Boolean.getBoolean("start.refusePermissions");
        if (!refuse) {
            shadowOf(app).grantPermissions(permissions);
        }
        System.out.println("[android] starts " + app.getClass().getName() + ", then the launcher InitActivity");
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        screens.add(init);
        if (refuse) {
            System.out.println("[android] the permission request is refused");
            int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
            init.onRequestPermissionsResult(321, permissions, denied);
        }
        settle(0);
        if (game == null) {
            return;
        }
        // splash, copyright page (fade in, 1 s, fade out each), then the CG
        idleFor(4000);
        System.out.println("[android] the CG plays to its end");
        for (View view : allViews(game.getWindow().getDecorView())) {
            if (view instanceof VideoView) {
                shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
            }
        }
        idleFor(1000);
        System.out.println("[unity] sends unity_ready");
        command("gala_base_custom_function {\"functionName\":\"unity_ready\",\"parameter\":\"\"}");
        settle(700);
        for (View view : allViews(game.getWindow().getDecorView())) {
            if (view instanceof UnityPlayer) {
                System.out.println("[android] Unity player " + (view.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            }
        }
    }

    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case ":tap":
                View view = front().findViewById(front().getResources().getIdentifier(rest, "id", app.getPackageName()));
                System.out.println(view != null && view.performClick() ? "tapped " + rest : "no view " + rest);
                break;
            case ":button":
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                dialog.getButton("positive".equals(rest) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case ":result": {
                String[] args = rest.split("\\s+");
                Intent data = extras(new Intent(), args, 2);
                ReflectionHelpers.callInstanceMethod(Activity.class, front(), "onActivityResult",
                        ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(args[0])),
                        ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(args[1])),
                        ReflectionHelpers.ClassParameter.from(Intent.class, data));
                break;
            }
            case ":answer": {
                String[] args = rest.split("\\s+");
                open(WXAPIFactory.responseIntent(lastWeChatRequest, Integer.parseInt(args[0]), args.length > 1 ? args[1] : null));
                break;
            }
            case ":open": {
                String[] args = rest.split("\\s+");
                String name = args[0].startsWith("com.") ? args[0] : "com.rendario.championsfc." + args[0];
                open(extras(new Intent().setClassName(app, name), args, 1));
                break;
            }
            case ":install": {
                PackageInfo info = new PackageInfo();
                info.packageName = rest;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = rest;
                shadowOf(app.getPackageManager()).installPackage(info);
                System.out.println("installed " + rest);
                break;
            }
            case ":broadcast":
                app.sendBroadcast(new Intent(rest));
                break;
            case ":wait":
                idleFor(Long.parseLong(rest));
                break;
            default:
                System.out.println("return: " + game.onUnityGALASDKBaseCallNativeWithReturn(parts[0], rest));
        }
    }

    /**
     * Runs what is due on the main looper, waits for background work, and prints what happened.
     */
    private void settle(long waitMillis) throws Exception {
        idle();
        if (waitMillis > 0) {
            Thread.sleep(waitMillis);
            idle();
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("[screen] " + intent.getComponent().getClassName() + " " + intent.getExtras());
                open(intent);
            } else {
                System.out.println("[intent] " + intent + " " + intent.getExtras());
                if (WXAPIFactory.WECHAT_PACKAGE.equals(intent.getPackage())) {
                    lastWeChatRequest = intent;
                }
            }
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("[service] " + service.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(type, service).create().startCommand(0, 1);
            idle();
        }
        List<JsonElement> records = logServer.records();
        for (; recordsShown < records.size(); recordsShown++) {
            System.out.println("[log server] " + records.get(recordsShown));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("[dialog] " + shadowOf(dialog).getTitle() + " (:button positive|negative)");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notificationsShown < notifications.size(); notificationsShown++) {
            Notification n = notifications.get(notificationsShown);
            System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /**
     * The key=value arguments from index first on as extras; "data" sets the intent's URI.
     */
    private static Intent extras(Intent intent, String[] args, int first) {
        for (int i = first; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            if ("data".equals(pair[0])) {
                intent.setData(Uri.parse(pair[1]));
            } else {
                intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        return intent;
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (activity instanceof GameEntry) {
            game = (GameEntry) activity;
        }
        screens.add(activity);
    }

    /**
     * The newest screen that is still open.
     */
    private Activity front() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return game;
    }

    private static List<View> allViews(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                views.addAll(allViews(group.getChildAt(i)));
            }
        }
        return views;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
