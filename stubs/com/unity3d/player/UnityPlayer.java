package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view: a plain View. UnitySendMessage records and prints
 * each message the Android layer sends to the game; the lifecycle, focus, configuration and input
 * events passed on are printed.
 */
public class UnityPlayer extends View {
    /**
     * Every message sent, as "gameObject.method: message".
     */
    public static final List<String> sentMessages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only records and prints the message; unlike Unity, no method on a scene object is called.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        synchronized (sentMessages) {
            sentMessages.add(line);
        }
        System.out.println("[to Unity] " + line);
    }

    /**
     * Empty here, unlike Unity, where quit shuts the player down.
     */
    public void quit() {
    }

    public void pause() {
        System.out.println("[to Unity] pause");
    }

    public void resume() {
        System.out.println("[to Unity] resume");
    }

    public void start() {
        System.out.println("[to Unity] start");
    }

    public void stop() {
        System.out.println("[to Unity] stop");
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
        System.out.println("[to Unity] configurationChanged " + newConfig.screenWidthDp + "x" + newConfig.screenHeightDp + " dp, "
                + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
    }

    public void windowFocusChanged(boolean hasFocus) {
        System.out.println("[to Unity] windowFocusChanged " + hasFocus);
    }

    /**
     * Always true here, whether or not the event was used.
     */
    public boolean injectEvent(InputEvent event) {
        if (event instanceof MotionEvent) {
            MotionEvent motion = (MotionEvent) event;
            System.out.println("[to Unity] input " + MotionEvent.actionToString(motion.getAction())
                    + " at " + motion.getX() + "," + motion.getY());
        } else if (event instanceof KeyEvent) {
            KeyEvent key = (KeyEvent) event;
            System.out.println("[to Unity] input " + KeyEvent.keyCodeToString(key.getKeyCode())
                    + (key.getAction() == KeyEvent.ACTION_UP ? " up" : " down"));
        }
        return true;
    }
}
