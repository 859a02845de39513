package com.rendario.testsupport;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.rendario.championsfc.GameEntry;
import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.GalaBaseApplication;
import com.rendario.galabasesdk.logmanager.log.CrashHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (GameApplication from the manifest, then GameEntry) and plays
 * Unity's part: call() is Unity calling a function key, unityMessages() what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileUtil.class)
public abstract class GameTestBase {
    protected GameEntry game;

    @Before
    public void startGame() {
        // The JVM holds one default handler for all test sandboxes: the app's crash handler is
        // set up again so that it hands a crash on to none of another sandbox's.
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
        synchronized (UnityPlayer.sentMessages) {
            UnityPlayer.sentMessages.clear();
        }
        game = Robolectric.buildActivity(GameEntry.class).setup().get();
        idle();
    }

    @After
    public void clearSettings() {
        ShadowFileUtil.overrides.clear();
    }

    /**
     * Unity calling the function registered under the key.
     */
    protected String call(String functionKey, String data) {
        return game.onUnityGALASDKBaseCallNativeWithReturn(functionKey, data);
    }

    /**
     * The messages sent to Unity since the test began, as "gameObject.method: message".
     */
    protected List<String> unityMessages() {
        synchronized (UnityPlayer.sentMessages) {
            return new ArrayList<>(UnityPlayer.sentMessages);
        }
    }

    /**
     * The newest message sent to Unity.
     */
    protected String lastUnityMessage() {
        List<String> messages = unityMessages();
        return messages.get(messages.size() - 1);
    }

    /**
     * True when a message to Unity starts with the event name (events are "name{|}data").
     */
    protected boolean sentToUnity(String event) {
        for (String message : unityMessages()) {
            if (message.substring(message.indexOf(": ") + 2).startsWith(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first view of the type in the activity's window, or null.
     */
    protected static <T extends View> T findView(Activity activity, Class<T> type) {
        return findView(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main-looper tasks that are due now.
     */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper's clock run on by the given time, running what falls due.
     */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sets a value of gala_sdk_config.properties or game_config.properties for this test and
     * reloads the SDK switches.
     */
    protected static void setProperty(String key, String value) {
        ShadowFileUtil.overrides.put(key, value);
        GalaBaseSdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the app start again (GalaBaseApplication's setup), e.g. after setProperty.
     */
    protected static void restartApplication() {
        Application app = RuntimeEnvironment.getApplication();
        GalaBaseSdkConfig.sdkManagerMap.clear();
        GalaBaseApplication.initGalaBaseApplication(app);
    }
}
