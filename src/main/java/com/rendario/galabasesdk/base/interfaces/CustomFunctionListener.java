package com.rendario.galabasesdk.base.interfaces;

/**
 * Receives the game's custom calls (gala_base_custom_function) and returns the answer for Unity.
 */
public interface CustomFunctionListener {
    String onEvent(String eventFlag, String param);
}
