/*
 * Routes named events with optional string data from the SDK to the game and to other modules,
 * through static fields shared by the whole process. The game listener is a single slot that each
 * setGameInteractionListener call replaces. Other listeners are added to a list that is created on
 * first use and never cleared. dispatchEventToGame reaches only the game listener.
 * dispatchEventToAll calls the game listener first, then each added listener in the order it was
 * added. A missing target is logged as an error rather than thrown.
 */
package com.rendario.galabasesdk.utils.Interaction;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理sdk与游戏及其他模块的交互
 */

public class GalaBaseSdkInteractionHelper {
    /**
     * 处理与游戏交互的对象
     */
    private static GalaBaseSdkInteractionInterface gameInteractionObject;
    /**
     * 处理与其他模块交互的list
     */
    private static List<GalaBaseSdkInteractionInterface> interactionObjects;


    public static void setGameInteractionListener(GalaBaseSdkInteractionInterface object) {
        gameInteractionObject = object;
    }

    public static void addInteractionListener(GalaBaseSdkInteractionInterface object) {
        // Created lazily, so before the first add the list is null; dispatchEventToAll checks for
        // this.
        if (interactionObjects == null) {
            interactionObjects = new ArrayList<>();
        }
        // No duplicate check: a listener added twice gets each event twice.
        interactionObjects.add(object);
    }

    public static void dispatchEventToGame(String eventName, String eventData) {
        GalaLogManager.LogI("dispatchEventToGame:eventName:" + eventName + "  eventData:" + eventData);
        if (gameInteractionObject != null) {
            gameInteractionObject.onInteractionEvent(eventName, eventData);
        } else {
            GalaLogManager.LogE("游戏交互object未设置");
        }
    }

    public static void dispatchEventToGame(String eventName) {
        // The null data reaches the listener unchanged; GalaSdkCallUnityHelper then sends only the
        // event name.
        dispatchEventToGame(eventName, null);
    }

    public static void dispatchEventToAll(String eventName, String eventData) {
        GalaLogManager.LogI("dispatchEventToAll:eventName:" + eventName + "  eventData:" + eventData);
        if (gameInteractionObject != null) {
            gameInteractionObject.onInteractionEvent(eventName, eventData);
        } else {
            GalaLogManager.LogE("游戏交互object未设置");
        }
        if (interactionObjects != null && interactionObjects.size() != 0) {
            // Iterates the live list, so adding a listener from inside a callback would break this
            // loop.
            for (GalaBaseSdkInteractionInterface object : interactionObjects) {
                object.onInteractionEvent(eventName, eventData);
            }
        } else {
            GalaLogManager.LogE("无其他交互模块");
        }
    }

    public static void dispatchEventToAll(String eventName) {
        dispatchEventToAll(eventName, null);
    }
}
