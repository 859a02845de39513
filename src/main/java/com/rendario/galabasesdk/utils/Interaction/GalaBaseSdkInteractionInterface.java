package com.rendario.galabasesdk.utils.Interaction;

/**
 * Receives the events the SDK sends to the game or to other modules.
 */
public interface GalaBaseSdkInteractionInterface {
    void onInteractionEvent(String eventName, String eventData);
}
