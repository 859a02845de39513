/*
 * Passes each interaction event to Unity as one string, sending it to the
 * "OnGALASDKBaseNativeMessage" method of the "UnityNativeExtension" game object.
 */
package com.rendario.galabasesdk.utils.Interaction;

import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.unity3d.player.UnityPlayer;

public class GalaSdkCallUnityHelper implements GalaBaseSdkInteractionInterface {
    @Override
    public void onInteractionEvent(String eventName, String eventData) {
        String msg = eventName;
        if (eventData != null) {
            // Name and data are joined with "{|}", e.g. "login" and "{}" give "login{|}{}"; null
            // data sends the bare name.
            msg = msg + "{|}" + eventData;
        }
        GalaLogManager.LogE("galaSdkCallUnity: call:::" + eventName + "  msg:" + msg);
        UnityPlayer.UnitySendMessage("UnityNativeExtension", "OnGALASDKBaseNativeMessage", msg);
    }
}
