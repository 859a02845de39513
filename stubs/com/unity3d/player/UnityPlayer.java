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
 * each message the Android layer sends to the game; injectEvent prints each input event passed on.
 */
public class UnityPlayer extends View {
    /**
     * Every message sent, as "gameObject.method: message".
     */
    public static final List<String> sentMessages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        synchronized (sentMessages) {
            sentMessages.add(line);
        }
        System.out.println("[to Unity] " + line);
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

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
