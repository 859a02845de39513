/*
 * Runs one session of the app under Robolectric's test runner: it prepares the phone, opens the
 * launcher screen, then reads standard input and turns each line into either a call into the game
 * screen or an act of the user, the device or another app. After each command, settle runs the
 * main looper, opens the app's own started screens, records outgoing requests that await answers,
 * drives started services, destroys finishing screens, gives players to started videos and prints
 * what is new. Screens sit in one list in opening order, and the newest open one is the front.
 * Every step that can throw runs through guarded, so one failure doesn't end the run.
 */
package com.rendario.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.rendario.championsfc.GameEntry;
import com.rendario.championsfc.InitActivity;
import com.storebilling.sdk.BillingClient;
import com.tencent.mm.sdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.sdk.diffdev.OAuthErrCode;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android's launch of the app (GameApplication, the launcher InitActivity, GameEntry
 * through splash, copyright page and CG), then Unity's part read from standard input, one call a
 * line, and the commands that stand for the user, the device and other apps.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ArchiveParser.class)
public class StartSession {
    /**
     * Printed once at the start of run. Each verb listed matches a case in command; a line whose
     * first word is none of them goes to the game as a function key.
     */
    private static final String HELP = String.join("\n",
            "Commands, one a line (end of input ends the run):",
            "  <function key> <data>             Unity calls GameActivity.onUnityGALASDKBaseCallNativeWithReturn",
            "  :tap <view id>                    the user taps a view of the screen in front (e.g. :tap close)",
            "  :touch <x> <y>                    the user touches the screen in front at that point",
            "  :screen                           prints the visible texts of the screen in front",
            "  :button positive|negative         the user presses a dialog button",
            "  :grant                            the user grants the launch permissions in the app settings",
            "  :pause | :resume                  the user leaves the game (home) and comes back",
            "  :restart                          the user closes the game and starts it again from the launcher",
            "  :resize <width> <height> [split]  the window changes size, or enters split screen",
            "  :ended                            the video in front plays to its end",
            "  :result <requestCode> <resultCode> [data=<uri>] [key=value ...]   another app answers the request that waits for this code",
            "  :answer <errCode> [code]          WeChat answers the request that waits, or ends the QR-code sign-in (0 ok, -2 cancelled)",
            "  :scan                             the user scans the WeChat QR code",
            "  :gallery <file> [MIME type]       the user puts a file of this machine into the gallery",
            "  :camera <file>                    the camera saves this file as its shot (then :result answers)",
            "  :open <activity class> [data=<uri>] [key=value ...]   another app opens one of ours",
            "  :install <package> [versionCode]  the user installs another app (e.g. com.tencent.mm)",
            "  :store <productId> <price>        the store sells this product",
            "  :broadcast <action>               a broadcast arrives (e.g. a notification button)",
            "  :gyro <x> <y> <z>                 the gyroscope reports this reading",
            "  :logserver down|up                the log server stops answering, or answers again",
            "  :wait <ms>                        time passes on the phone's clock; alarms falling due fire at their times",
            "The CG plays to its end before the next command, unless that command is :touch or :ended.");
    /**
     * The log server listens here from the start of run, and again after :logserver up.
     */
    private static final int LOG_SERVER_PORT = 18731;
    /**
     * Read once, when the class loads; Start sets the property from --refuse-permissions before
     * JUnitCore runs this class, so the flag is already set by then.
     */
    private static final boolean REFUSE_PERMISSIONS = Boolean.getBoolean("start.refusePermissions");
    /**
     * Granted in device unless refused, and granted again by :grant.
     */
    private static final String[] LAUNCH_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set in device; system services and the package manager are all reached through it.
     */
    private Application app;
    /**
     * Every screen opened, in opening order, kept after it is destroyed until :restart clears the
     * list; frontController searches it from the end.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * The newest GameEntry opened. It stays null until one opens, which both the default command
     * case and cgPlaysToEnd depend on.
     */
    private GameEntry game;
    /**
     * Makes unity_ready go out once per run; :restart doesn't reset it, so a second launch sends
     * nothing.
     */
    private boolean unityReadySent;
    /**
     * The Unity player's last printed visibility. Each new GameEntry resets it to false, so report
     * prints "shown" again once that screen's player is visible.
     */
    private boolean playerShown;
    /**
     * Each video view that was given a player here, mapped to that player. Weak keys let views of
     * destroyed screens drop out; the player goes to the completion listener when the video ends.
     */
    private final Map<VideoView, MediaPlayer> playing = new WeakHashMap<>();
    /**
     * Added to the sensor manager in device; :gyro sends its readings to the listeners of this
     * sensor.
     */
    private Sensor gyroscope;
    /**
     * Compared by identity, so each notification object prints once.
     */
    private final Set<Notification> notificationsShown = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * How many log-server records report has printed; it prints only the records past this count
     * and then advances it.
     */
    private int recordsShown;
    /**
     * Same count for MediaStoreProvider.inserted.
     */
    private int insertsShown;
    /**
     * Same count for the log system's lines, including those report skips for their tag.
     */
    private int logLinesShown;
    /**
     * Compared by reference in report: a new attributes object counts as a new vibration.
     */
    private Object lastVibration;
    /**
     * A dialog prints once, when it first shows as the latest dialog.
     */
    private Dialog lastDialog;
    /**
     * A toast prints once, while it is the latest.
     */
    private Toast lastToast;
    /**
     * The last intent settle saw addressed to the WeChat package. :answer takes it and resets it
     * to null, so a request gets one answer.
     */
    private Intent lastWeChatRequest;
    /**
     * The last outgoing intent carrying EXTRA_OUTPUT; :camera writes its file where that URI
     * points. It stays null until such a request has been seen.
     */
    private Intent lastCameraRequest;
    /**
     * Intents started for a result, keyed by object identity. An intent from the started-activity
     * list finds its code only when it is the very object recorded here.
     */
    private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
    /**
     * Request code to the screen that was in front when settle saw the request. :result removes
     * the entry, so each code is answered at most once.
     */
    private final Map<Integer, ActivityController<? extends Activity>> waiting = new HashMap<>();
    /**
     * Services by class name, one controller each while it runs.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Started in run and by :logserver up, stopped at the end of run and by :logserver down;
     * report prints its records.
     */
    private final StandInLogServer logServer = new StandInLogServer();

    /**
     * Like Runnable, but allowed to throw checked exceptions, so launch, command and the looper
     * calls can all pass through guarded.
     */
    private interface Step {
        void run() throws Exception;
    }

    /**
     * The one test that JUnitCore runs. Start turns whether it succeeds into the exit status.
     */
    @Test
    public void run() throws Exception {
        // Started before the app launches; the finally stops it even when reading input throws.
        logServer.start(LOG_SERVER_PORT);
        try {
            System.out.println(HELP);
            device();
            // Guarded, so a crash during launch is handled as on Android and commands are still
            // read.
            guarded(this::launch);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            // readLine returns null at end of input, which ends the run normally.
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped without echo, so a script can
                // carry its own comments.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // Only the first word decides the verb: ":touch 100 200" gives ":touch".
                String verb = line.split("\\s+", 2)[0];
                // Every other command first lets the CG finish, so a script doesn't have to end
                // it. :touch and :ended are the two ways to act while it still plays.
                if (!verb.equals(":touch") && !verb.equals(":ended")) {
                    guarded(this::cgPlaysToEnd);
                }
                // The lambda needs an effectively final copy, because the loop reassigns line.
                String command = line;
                guarded(() -> command(command));
                // 300 ms of real time for background threads and 300 ms of main-looper time after
                // each command.
                settle(300);
                // The app can kill its own process; Robolectric only records that, so the loop
                // stops reading here.
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    System.out.println("[android] the app's process ends");
                    break;
                }
            }
        } finally {
            logServer.stop();
        }
    }

    /**
     * The phone before the app starts: the install's normal permissions, the launch permissions
     * unless refused, an Android id, a gyroscope, a browser, a media store, the app's signing key.
     */
    private void device() throws Exception {
        // The install-time permissions are granted through the instrumentation's shadow, with the
        // method called by name.
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        ReflectionHelpers.callInstanceMethod(instrumentation, "grantPermissions", ReflectionHelpers.ClassParameter.from(String[].class,
                new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.VIBRATE, Manifest.permission.FOREGROUND_SERVICE}));
        System.out.println("[android] the app's process starts (its application class, then the launcher's screen)");
        // With lazy application loading, this call is where the application object gets created,
        // which is why the line printed above comes first.
        app = RuntimeEnvironment.getApplication();
        // media files play as a 30 s track
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // When refused, the two runtime permissions stay ungranted, so launch can refuse whatever
        // InitActivity asks for.
        if (!REFUSE_PERMISSIONS) {
            shadowOf(app).grantPermissions(LAUNCH_PERMISSIONS);
        }
        SecureRandom random = new SecureRandom();
        // A new random 64-bit value in hex each run, so the Android id differs between runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(random.nextLong()));
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // Registered with the sensor manager, so the app's sensor lookups find a gyroscope.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(gyroscope);
        // MediaStore queries and inserts reach MediaStoreProvider, whose inserted rows report
        // prints.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // the advertising-id service of the store's play services can't be bound here
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");

        // An outside browser package is registered with a VIEW filter for http and https, so web
        // links resolve to it and describe names it as the app that opens them.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        pm.installPackage(packageInfo(browser.getPackageName(), 1));
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, web);

        // the installed app carries its key, and so does an update archive of it (ArchiveParser)
        byte[] key = new byte[32];
        // A new random key each run. The same Signature object becomes ArchiveParser.signer and
        // the installed package's only signature, so the two compare equal.
        random.nextBytes(key);
        ArchiveParser.signer = new Signature(key);
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{ArchiveParser.signer};
        // The path of the running APK, printed for building an update archive from it.
        System.out.println("[android] installed APK (to make a patch from): " + app.getApplicationInfo().sourceDir);
    }

    /**
     * Sets both the int and the long version code, so either getter reads the same number. The
     * ApplicationInfo carries only the package name. Used for the browser and for :install, which
     * defaults the version to 1.
     */
    static PackageInfo packageInfo(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    /**
     * The launcher starts InitActivity, which opens GameEntry once the permissions are there.
     */
    private void launch() throws Exception {
        System.out.println("[android] the launcher starts InitActivity");
        // With an empty screens list, open builds InitActivity with nothing below it; this is also
        // the path :restart takes.
        Activity init = open(new Intent(app, InitActivity.class)).get();
        // The latest permission request made by InitActivity, or null when it asked for none.
        ShadowActivity.PermissionsRequest request = shadowOf(init).getLastRequestedPermission();
        // Refusal answers the request as the user would: one PERMISSION_DENIED for each permission
        // requested, under the same request code.
        if (REFUSE_PERMISSIONS && request != null) {
            System.out.println("[android] the permission request " + request.requestCode + " is refused");
            int[] denied = new int[request.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            init.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        }
        // settle(0) runs posted work without waiting, then opens any screen InitActivity started;
        // a GameEntry opened there leads to gameStarts.
        settle(0);
    }

    /**
     * A new game screen: splash and copyright page (fade in, 1 s, fade out each), then the CG
     * starts. At the first launch Unity, loading behind them, says it is ready.
     */
    private void gameStarts() throws Exception {
        idleFor(4000);
        // Gives the CG's video view its player once the view has started it.
        videos();
        // open sets game before calling here, so the unity_ready call in the default command case
        // reaches this screen.
        if (!unityReadySent) {
            unityReadySent = true;
            System.out.println("[unity] sends unity_ready");
            command("gala_base_custom_function {\"functionName\":\"unity_ready\",\"parameter\":\"\"}");
        }
    }

    /**
     * Time passes: the CG, if it still plays, plays to its end.
     */
    private void cgPlaysToEnd() throws Exception {
        // Looks only in the current GameEntry, not in the front screen. A CG counts as playing
        // only after videos has given it a player.
        VideoView cg = game == null ? null : video(game);
        if (cg != null && playing.containsKey(cg)) {
            System.out.println("[android] the CG plays to its end");
            ended(cg);
            // 700 ms for what the app does once the CG ends, such as showing the Unity player.
            settle(700);
        }
    }

    /**
     * Both callers check playing first, so the listener always gets the player made for this view,
     * and the view stops counting as playing.
     */
    private void ended(VideoView view) {
        shadowOf(view).getOnCompletionListener().onCompletion(playing.remove(view));
    }

    private void command(String line) throws Exception {
        // parts[0] is the verb and rest is everything after it. With no arguments, rest is "" and
        // args is {""}, so a verb that parses a number throws there and guarded prints failed.
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        String[] args = rest.split("\\s+");
        switch (parts[0]) {
            case ":tap":
                // The name is looked up as an id resource in the app's package. "no view" also
                // prints when the view has no click listener, since performClick then returns
                // false.
                View view = front().findViewById(front().getResources().getIdentifier(rest, "id", app.getPackageName()));
                System.out.println(view != null && view.performClick() ? "tapped " + rest : "no view " + rest);
                break;
            case ":touch": {
                float x = Float.parseFloat(args[0]);
                float y = Float.parseFloat(args[1]);
                long now = SystemClock.uptimeMillis();
                // A press at now and a release 50 ms later at the same point, both sent to the
                // front screen; "taken" means either dispatch returned true.
                boolean taken = front().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                taken |= front().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                System.out.println("[android] touch at " + x + "," + y + (taken ? ", taken" : ", not taken"));
                break;
            }
            case ":screen":
                // Walks the whole tree from the decor view. Buttons are TextViews too, so their
                // labels print as well.
                for (View shown : allViews(front().getWindow().getDecorView())) {
                    if (shown instanceof TextView && shown.isShown()) {
                        System.out.println(name(shown) + ": " + ((TextView) shown).getText());
                    }
                }
                break;
            case ":button":
                // Acts on the latest dialog, which must be an AlertDialog. "positive" presses the
                // positive button and any other word the negative one.
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                dialog.getButton("positive".equals(rest) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case ":grant":
                // Nothing is delivered to the app; it sees the permissions the next time it checks
                // them.
                shadowOf(app).grantPermissions(LAUNCH_PERMISSIONS);
                System.out.println("[android] the launch permissions are granted");
                break;
            case ":pause": {
                ActivityController<? extends Activity> screen = frontController();
                // The order Android uses when the user goes home: pause, loss of focus, stop. The
                // screen isn't destroyed.
                screen.pause().windowFocusChanged(false).stop();
                System.out.println("[android] " + screen.get().getClass().getSimpleName() + " paused and stopped");
                break;
            }
            case ":resume": {
                ActivityController<? extends Activity> screen = frontController();
                // The way back from stopped: restart, resume, then focus.
                screen.restart().resume().windowFocusChanged(true);
                System.out.println("[android] " + screen.get().getClass().getSimpleName() + " started and resumed");
                break;
            }
            case ":restart":
                // Screens close newest first, as a task unwinds; close skips the steps a screen
                // has already passed.
                for (int i = screens.size() - 1; i >= 0; i--) {
                    close(screens.get(i));
                }
                // Cleared, so the new launch starts on an empty list. game and unityReadySent keep
                // their values.
                screens.clear();
                // a new process would start without the launcher's record of an earlier launch
                ReflectionHelpers.setStaticField(com.rendario.sdkbase.InitActivity.class, "mInitActivity", null);
                System.out.println("[android] the game's screens are closed");
                launch();
                break;
            case ":resize":
                // "split" counts only as the third word, as in ":resize 800 400 split".
                resize(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args.length > 2 && "split".equals(args[2]));
                break;
            case ":ended": {
                // Acts on the front screen's video, whichever screen that is, unlike cgPlaysToEnd.
                VideoView video = video(front());
                if (video == null || !playing.containsKey(video)) {
                    System.out.println("no video plays");
                } else {
                    System.out.println("[android] the video plays to its end");
                    ended(video);
                }
                break;
            }
            case ":result": {
                // The code is removed before the checks, so a request whose screen has closed is
                // dropped for good.
                ActivityController<? extends Activity> requester = waiting.remove(Integer.parseInt(args[0]));
                if (requester == null || !isOpen(requester)) {
                    System.out.println("no request waits for code " + args[0]);
                    break;
                }
                Intent data = extras(new Intent(), args, 2);
                // onActivityResult is protected, so it is invoked by reflection; the call still
                // dispatches to the screen's own override.
                ReflectionHelpers.callInstanceMethod(Activity.class, requester.get(), "onActivityResult",
                        ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(args[0])),
                        ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(args[1])),
                        ReflectionHelpers.ClassParameter.from(Intent.class, data));
                break;
            }
            case ":answer": {
                int errCode = Integer.parseInt(args[0]);
                String code = args.length > 1 ? args[1] : null;
                // Only 0 and -2 have their own outcomes; any other number is Fail.
                OAuthErrCode outcome = errCode == 0 ? OAuthErrCode.OK : errCode == -2 ? OAuthErrCode.Cancel : OAuthErrCode.Fail;
                // A true result ends the command here. Otherwise the answer goes back to the last
                // WeChat request as an intent opened in the app.
                if (DiffDevOAuthFactory.finishAuth(outcome, code)) {
                    break;
                }
                Intent request = lastWeChatRequest;
                lastWeChatRequest = null;
                if (request == null) {
                    System.out.println("no WeChat request waits");
                } else {
                    // open loads the class the response intent names, so that intent has to name a
                    // component.
                    open(WXAPIFactory.responseIntent(request, errCode, code));
                }
                break;
            }
            case ":scan":
                DiffDevOAuthFactory.qrcodeScanned();
                break;
            case ":gallery": {
                // Relative paths resolve against the working directory.
                File file = new File(args[0]).getAbsoluteFile();
                // Prints what MediaStoreProvider.add returns; without a second argument the MIME
                // type is null.
                System.out.println(file.isFile() ? "[media store] " + file + " is " + MediaStoreProvider.add(file, args.length > 1 ? args[1] : null)
                        : "no file " + file);
                break;
            }
            case ":camera": {
                Uri output = lastCameraRequest.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // A file: URI is written at its path; any other URI is written at the path
                // MediaStoreProvider gives for it.
                File shot = new File("file".equals(output.getScheme()) ? output.getPath() : MediaStoreProvider.path(output));
                // Overwrites any earlier shot. Nothing reaches the app until :result answers the
                // request.
                Files.copy(new File(args[0]).toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("[camera] saved " + args[0] + " as " + shot);
                break;
            }
            case ":open": {
                // A bare class name is taken from the game's package: ":open GameEntry" opens
                // com.rendario.championsfc.GameEntry.
                String name = args[0].startsWith("com.") ? args[0] : "com.rendario.championsfc." + args[0];
                System.out.println("[screen] " + name + " is opened by another app");
                open(extras(new Intent().setClassName(app, name), args, 1));
                break;
            }
            case ":install":
                // The version code defaults to 1.
                shadowOf(app.getPackageManager()).installPackage(packageInfo(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 1));
                System.out.println("installed " + rest);
                break;
            case ":store":
                BillingClient.addProduct(args[0], args[1]);
                System.out.println("the store sells " + args[0] + " at " + args[1]);
                break;
            case ":broadcast":
                // The broadcast carries only the action; the settle after the command runs what
                // its delivery posts.
                app.sendBroadcast(new Intent(rest));
                break;
            case ":gyro": {
                // The timestamp comes from the phone's elapsed clock, so it moves with :wait.
                float[] values = {Float.parseFloat(args[0]), Float.parseFloat(args[1]), Float.parseFloat(args[2])};
                shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(gyroscope).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), gyroscope);
                break;
            }
            case ":logserver":
                // Any word other than "down" starts the server.
                if ("down".equals(rest)) {
                    logServer.stop();
                } else {
                    logServer.start(LOG_SERVER_PORT);
                }
                System.out.println("[log server] " + rest);
                break;
            case ":wait":
                passTime(Long.parseLong(rest));
                break;
            default:
                // The verb and the rest of the line go to the game. Before any GameEntry opens,
                // game is null; that exception comes from this class, so guarded prints it as
                // failed.
                System.out.println("return: " + game.onUnityGALASDKBaseCallNativeWithReturn(parts[0], rest));
        }
    }

    /**
     * The window takes this size (landscape when wider than high), in split screen or not; each
     * open screen gets the new configuration, and the multi-window change when it has one.
     */
    private void resize(int width, int height, boolean split) {
        // ":resize 800 400" gives "w800dp-h400dp-land"; equal sides count as portrait.
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-" + (width > height ? "land" : "port"));
        // Iterates a copy, so changes to the list while screens react don't disturb the loop.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (!isOpen(screen)) {
                continue;
            }
            // Read before the shadow is set, since afterwards isInMultiWindowMode would already
            // equal split.
            boolean changed = screen.get().isInMultiWindowMode() != split;
            shadowOf(screen.get()).setInMultiWindowMode(split);
            // Gives the screen the configuration from the new qualifiers.
            screen.configurationChange();
            if (changed) {
                screen.get().onMultiWindowModeChanged(split, screen.get().getResources().getConfiguration());
            }
        }
        System.out.println("[android] the window is " + width + "x" + height + (split ? " in split screen" : ""));
    }

    /**
     * Time passes on the phone: its wall clock, which the app reads (PhoneClock), and the main
     * looper's clock move on together. Each alarm falling due on the way fires once, at its time,
     * in time order, so what the app sets meanwhile falls due relative to that time.
     */
    private void passTime(long millis) {
        // The wall clock moves only under the clock agent; otherwise the IllegalStateException
        // comes from this class and guarded prints it as failed.
        if (!Boolean.getBoolean(PhoneClock.AGENT)) {
            throw new IllegalStateException("the app reads the phone's clock only under ./start (PhoneClockAgent)");
        }
        // end is a time on the phone's wall clock.
        long end = PhoneClock.currentTimeMillis() + millis;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        while (true) {
            ShadowAlarmManager.ScheduledAlarm next = null;
            long nextAt = end;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // RTC alarms carry wall-clock trigger times; the others are on elapsed time and
                // get converted. With a wall clock of 1,000,000, elapsed 5,000 and trigger 8,000,
                // the alarm falls due at 1,003,000, 3 s ahead.
                boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
                long at = wallClock ? alarm.triggerAtTime : PhoneClock.currentTimeMillis() + alarm.triggerAtTime - SystemClock.elapsedRealtime();
                // The strict comparison keeps the first listed of several alarms due at the same
                // time.
                if (at <= end && (next == null || at < nextAt)) {
                    next = alarm;
                    nextAt = at;
                }
            }
            // Clamped at zero, so an overdue alarm fires at once and the clock never moves back.
            long step = Math.max(0, nextAt - PhoneClock.currentTimeMillis());
            // The wall clock and the main looper move by the same step.
            PhoneClock.moved += step;
            idleFor(step);
            // With no alarm due before end, the step has just taken both clocks to end exactly.
            if (next == null) {
                return;
            }
            // The alarm fires, then its posted work runs. The next round searches all scheduled
            // alarms again, so alarms set meanwhile are included.
            alarms.fireAlarm(next);
            idle();
        }
    }

    /**
     * Runs what is due on the main looper as the given time passes, waits as long for background
     * work, and prints what happened.
     */
    private void settle(long waitMillis) throws Exception {
        // Runs what is due now without moving the clock.
        idle();
        if (waitMillis > 0) {
            // The real sleep gives background threads time; idleFor then moves the looper's clock
            // by the same amount.
            Thread.sleep(waitMillis);
            idleFor(waitMillis);
        }
        Intent intent;
        // Drains every activity started since the last drain: the app's own screens get opened,
        // others are printed as outgoing intents.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("[screen] " + intent.getComponent().getClassName() + " " + describe(intent));
                // Copied for the lambda, because the loop reassigns intent.
                Intent screen = intent;
                guarded(() -> open(screen));
            } else {
                Integer requestCode = requestCode(intent);
                // Only a code of zero or more waits for an answer, as on Android, where a negative
                // code asks for no result.
                boolean answered = requestCode != null && requestCode >= 0;
                System.out.println("[intent] " + describe(intent) + (answered ? " (answer: :result " + requestCode + " <resultCode> ...)" : ""));
                if (answered) {
                    // The screen in front now is taken to be the one that asked.
                    waiting.put(requestCode, frontController());
                }
                // Matches intents addressed to the WeChat package with setPackage.
                if (WXAPIFactory.WECHAT_PACKAGE.equals(intent.getPackage())) {
                    lastWeChatRequest = intent;
                }
                if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                    lastCameraRequest = intent;
                }
            }
        }
        requestCodes.clear(); // what is left was started for our own screens, all opened now
        // Services run after the screens are opened, so services those screens start are handled
        // in the same settle.
        services();
        // A screen that called finish but is not destroyed yet goes now; the loop iterates a copy.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing() && stage(screen) != Stage.DESTROYED) {
                guarded(() -> finish(screen));
            }
        }
        // Comes after the screens are opened and closed, so a CG started by a screen opened here
        // gets its player.
        videos();
        report();
    }

    /**
     * Prints what reached the log server, the log system's lines, dialogs, toasts, notifications,
     * vibrations, media-store rows and the Unity player's visibility since the last time.
     */
    private void report() {
        List<JsonElement> records = logServer.records();
        // Each loop advances its counter field, so the next report starts where this one stopped.
        for (; recordsShown < records.size(); recordsShown++) {
            System.out.println("[log server] " + records.get(recordsShown));
        }
        List<ShadowLog.LogItem> lines = ShadowLog.getLogs();
        for (; logLinesShown < lines.size(); logLinesShown++) {
            ShadowLog.LogItem line = lines.get(logLinesShown);
            // Only lines tagged LogManager or Adjust print: their first line, cut at 160
            // characters with "..." added.
            if (line.tag.equals("LogManager") || line.tag.equals("Adjust")) {
                String text = line.msg.split("\n", 2)[0];
                System.out.println("[logcat] " + line.tag + ": " + (text.length() > 160 ? text.substring(0, 160) + "..." : text));
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that hides and shows again isn't printed again, as it is still lastDialog.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("[dialog] " + shadowOf(dialog).getTitle() + " (:button positive|negative)");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        // Lists every notification each time; the identity set keeps repeats out.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notificationsShown.add(n)) {
                System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // A new attributes object means a new vibration; its length is the shadow's last recorded
        // milliseconds.
        Object vibration = shadowOf(vibrator).getVibrationAttributesFromLastVibration();
        if (vibration != null && vibration != lastVibration) {
            lastVibration = vibration;
            System.out.println("[vibration] " + shadowOf(vibrator).getMilliseconds() + " ms");
        }
        for (; insertsShown < MediaStoreProvider.inserted.size(); insertsShown++) {
            System.out.println("[media store] inserted " + MediaStoreProvider.inserted.get(insertsShown));
        }
        // Checks the first UnityPlayer in the game's view tree and prints only changes in its
        // visibility.
        UnityPlayer player = game == null ? null : find(game.getWindow().getDecorView(), UnityPlayer.class);
        if (player != null && player.isShown() != playerShown) {
            playerShown = player.isShown();
            System.out.println("[android] Unity player " + (playerShown ? "shown" : "hidden"));
        }
    }

    /**
     * A video view of the front screen that starts gets its player, prepared, as on Android.
     */
    private void videos() {
        // The shadow only records that the view was told to start, so a player is made here and
        // handed to its prepared listener.
        for (View view : allViews(front().getWindow().getDecorView())) {
            if (view instanceof VideoView && shadowOf((VideoView) view).getCurrentVideoState() == ShadowVideoView.START
                    && !playing.containsKey(view)) {
                MediaPlayer player = new MediaPlayer();
                player.setVolume(1f, 1f); // a new player plays at full volume
                playing.put((VideoView) view, player);
                shadowOf((VideoView) view).getOnPreparedListener().onPrepared(player);
                // Prints the URI when the video was given one, otherwise its path.
                String source = shadowOf((VideoView) view).getVideoURIString();
                System.out.println("[android] video plays " + (source != null ? source : shadowOf((VideoView) view).getVideoPath())
                        + ", volume " + shadowOf(player).getLeftVolume());
            }
        }
        // Views that have left START stop counting as playing; a view started again gets a new
        // player.
        playing.keySet().removeIf(view -> shadowOf(view).getCurrentVideoState() != ShadowVideoView.START);
    }

    /**
     * The request code a screen of ours started the intent for a result with, or null (Robolectric
     * keeps one list of them for all screens).
     */
    private Integer requestCode(Intent intent) {
        ShadowActivity.IntentForResult started;
        // Drains the front screen's list of intents started for a result into requestCodes.
        // Entries left unmatched stay until settle clears the map.
        while ((started = shadowOf(front()).getNextStartedActivityForResult()) != null) {
            requestCodes.put(started.intent, started.requestCode);
        }
        // Removed on match, so each recorded intent gives its code once.
        return requestCodes.remove(intent);
    }

    /**
     * The intent with its full data, its extras, the intent it wraps and the app that opens it.
     */
    private String describe(Intent intent) {
        String text = intent.toString();
        if (intent.getDataString() != null) {
            text += " data=" + intent.getDataString();
        }
        // The wrapped intent is described instead of the outer extras, which hold it, and the
        // outer intent's resolution is skipped.
        Intent wrapped = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (wrapped != null) {
            return text + " wraps " + describe(wrapped);
        }
        if (intent.getExtras() != null) {
            text += " " + intent.getExtras();
        }
        // MATCH_DEFAULT_ONLY keeps activities whose filters have the DEFAULT category, as the
        // browser's filter does.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (target != null && !target.activityInfo.packageName.equals(app.getPackageName())) {
            text += ", opened by " + target.activityInfo.packageName;
        }
        return text;
    }

    /**
     * The key=value arguments from index first on as extras; "data" sets the intent's URI.
     */
    private static Intent extras(Intent intent, String[] args, int first) {
        for (int i = first; i < args.length; i++) {
            // Splits at the first "=" only, so values can contain "="; a word with no "=" becomes
            // an extra with an empty value.
            String[] pair = args[i].split("=", 2);
            if ("data".equals(pair[0])) {
                intent.setData(Uri.parse(pair[1]));
            } else {
                intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        return intent;
    }

    /**
     * Opens one of our screens as Android does: the screen in front pauses, the new one is
     * created, started and resumed, then the one below stops, and is destroyed when it is
     * finishing. A screen that finishes in onCreate is destroyed at once, never started, and the
     * one below resumes. A single-task screen that runs gets the intent instead, while paused.
     */
    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Only a resumed front counts as below; a paused or stopped front isn't paused again and
        // doesn't stop.
        ActivityController<? extends Activity> below = screens.isEmpty() || stage(frontController()) != Stage.RESUMED ? null : frontController();
        // singleTask comes from the manifest. A running screen of that class gets the intent, and
        // no new screen is built.
        if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (ActivityController<? extends Activity> screen : screens) {
                if (type.isInstance(screen.get()) && isOpen(screen)) {
                    System.out.println("[android] the running " + type.getSimpleName() + " gets the intent");
                    // A resumed screen pauses to take the new intent and then resumes; one not in
                    // front just takes it.
                    if (screen == below) {
                        screen.pause().newIntent(intent).resume();
                    } else {
                        screen.newIntent(intent);
                    }
                    return screen;
                }
            }
        }
        if (below != null) {
            below.pause();
            System.out.println("[android] " + below.get().getClass().getSimpleName() + " paused");
        }
        // Only created at first, so a screen that finishes in onCreate is caught before it starts.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
        // Added even when it finishes in onCreate; frontController and isOpen skip it from then
        // on.
        screens.add(screen);
        if (screen.get().isFinishing()) {
            screen.destroy();
            System.out.println("[screen] " + type.getName() + " finished in onCreate: destroyed");
            if (below != null) {
                below.resume();
                System.out.println("[android] " + below.get().getClass().getSimpleName() + " resumed");
            }
            return screen;
        }
        // The order Android uses: start, post-create, resume, visible, top resumed, then focus.
        screen.start().postCreate(null).resume().visible().topActivityResumed(true).windowFocusChanged(true);
        System.out.println("[android] " + type.getSimpleName() + " created, started and resumed");
        if (below != null) {
            // The screen below loses focus and stops only once the new one is resumed.
            below.windowFocusChanged(false).stop();
            System.out.println("[android] " + below.get().getClass().getSimpleName() + " stopped");
            // When the screen below called finish while leaving, finish destroys it now.
            if (below.get().isFinishing()) {
                finish(below);
            }
        }
        if (screen.get() instanceof GameEntry) {
            game = (GameEntry) screen.get();
            // A new GameEntry has its own Unity player, so its visibility is reported afresh.
            playerShown = false;
            gameStarts();
        }
        return screen;
    }

    /**
     * A finishing screen goes as Android takes it: when in front, it pauses and the open screen
     * below it comes back (restarted when stopped, resumed); then it stops and is destroyed.
     */
    private void finish(ActivityController<? extends Activity> screen) {
        // frontController skips finishing screens, so for a finishing front it gives the open
        // screen below. With none open it returns the newest screen, which isOpen then rejects.
        ActivityController<? extends Activity> below = frontController();
        if (stage(screen) == Stage.RESUMED && isOpen(below)) {
            screen.pause();
            // A stopped screen has to restart before it can resume.
            if (stage(below) == Stage.STOPPED) {
                below.restart();
            }
            below.resume().windowFocusChanged(true);
            System.out.println("[android] " + below.get().getClass().getSimpleName() + " resumed");
        }
        close(screen);
        System.out.println("[screen] " + screen.get().getClass().getName() + " closes");
    }

    /**
     * Each service started runs as one object: created at its first start, given each start
     * command, and destroyed once it stops itself or is stopped.
     */
    private void services() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // The first start creates the controller; later starts reuse it.
            if (!services.containsKey(name)) {
                System.out.println("[service] " + name + " created");
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                ServiceController<? extends Service> created = Robolectric.buildService(type, intent);
                services.put(name, created);
                guarded(created::create);
            }
            System.out.println("[service] " + name + " start command");
            ServiceController<? extends Service> service = services.get(name).withIntent(intent);
            // Every start command goes with flags 0 and start id 1.
            guarded(() -> service.startCommand(0, 1));
            idle();
        }
        Set<String> stopped = new HashSet<>();
        // Drains the stopService calls into a set of class names.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent().getClassName());
        }
        // Iterates a copy, because entries are removed inside the loop.
        for (Map.Entry<String, ServiceController<? extends Service>> service : new ArrayList<>(services.entrySet())) {
            // A service goes when it was stopped by name or stopped itself.
            if (stopped.contains(service.getKey()) || shadowOf(service.getValue().get()).isStoppedBySelf()) {
                services.remove(service.getKey());
                guarded(service.getValue()::destroy);
                System.out.println("[service] " + service.getKey() + " stopped: destroyed");
                idle();
            }
        }
    }

    /**
     * Takes the screen through the rest of its lifecycle to destroyed.
     */
    private static void close(ActivityController<? extends Activity> screen) {
        // The stage is read once, and every later step depends on it: a resumed screen pauses,
        // stops and is destroyed; a created one is only destroyed; a destroyed one is left as it
        // is.
        Stage stage = stage(screen);
        if (stage == Stage.RESUMED) {
            screen.pause();
        }
        if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED || stage == Stage.RESTARTED) {
            screen.stop();
        }
        if (stage != Stage.DESTROYED) {
            screen.destroy();
        }
    }

    /**
     * A screen that called finish counts as closed even before it is destroyed.
     */
    private static boolean isOpen(ActivityController<? extends Activity> screen) {
        return !screen.get().isFinishing() && stage(screen) != Stage.DESTROYED;
    }

    private static Stage stage(ActivityController<? extends Activity> screen) {
        // The stage as the lifecycle monitor recorded it for this activity.
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen.get());
    }

    /**
     * The newest screen that is still open.
     */
    private ActivityController<? extends Activity> frontController() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (isOpen(screens.get(i))) {
                return screens.get(i);
            }
        }
        // When no screen is open, the newest one is returned anyway; an empty list throws here,
        // which open checks for first.
        return screens.get(screens.size() - 1);
    }

    private Activity front() {
        return frontController().get();
    }

    private static VideoView video(Activity activity) {
        return find(activity.getWindow().getDecorView(), VideoView.class);
    }

    /**
     * Searches root first, then children in order, depth first; returns the first match or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        for (View view : allViews(root)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static String name(View view) {
        try {
            // A view without an id resource makes this throw; an id of -1 then shows as
            // "#ffffffff".
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }

    /**
     * Root first, then each child's subtree in child order.
     */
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

    /**
     * Runs the step. An exception out of the app's code goes, as on Android, to the main thread's
     * uncaught-exception handler, and the run goes on; one out of the start's own code (a command
     * it can't read) is printed.
     */
    private void guarded(Step step) {
        try {
            step.run();
        } catch (Throwable e) {
            // An exception traced to this class only prints as failed, and no handler sees it.
            if (thrownByStart(e)) {
                System.out.println("failed: " + e);
                return;
            }
            System.out.println("[android] uncaught " + e);
            // With no default handler set, the exception has already been printed, and that is
            // all.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), e);
            }
        }
    }

    /**
     * True when the start's own code is reached before any code other than the JDK's,
     * Robolectric's and Android's framework.
     */
    private static boolean thrownByStart(Throwable e) {
        // Frames are read from the innermost outward. A NumberFormatException raised in
        // Integer.parseInt called by command passes the java frames and reaches this package:
        // true. A frame of the app's own classes met first gives false.
        for (StackTraceElement frame : e.getStackTrace()) {
            String type = frame.getClassName();
            // The prefix is this package's name, com.rendario.start.
            if (type.startsWith(StartSession.class.getPackage().getName())) {
                return true;
            }
            if (!type.matches("(java|javax|jdk|sun|com\\.sun|org\\.robolectric|android|androidx|com\\.android|dalvik|libcore)\\..*")) {
                return false;
            }
        }
        // A trace made only of framework frames, or an empty trace, counts as the start's own.
        return true;
    }

    /**
     * Runs everything already due on the main looper; exceptions from posted tasks go through
     * guarded.
     */
    private void idle() {
        guarded(() -> shadowOf(Looper.getMainLooper()).idle());
    }

    /**
     * Moves the main looper's clock by millis, running tasks as they fall due.
     */
    private void idleFor(long millis) {
        guarded(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)));
    }
}
