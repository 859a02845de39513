/*
 * Turns gyroscope listening on or off from a string flag and forwards each reading to the game.
 * The call registers this instance's listener through GyroscopeUtils when the flag is "true", and
 * unregisters it for any other value. While the listener is registered, each sensor event is
 * logged and dispatched to the game as a JSON object holding the three axis values and the event
 * timestamp.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.deviceCapability.GyroscopeUtils;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONObject;

public class ChangeGyroscopeStateFunction implements GalaSdkIFunction {
    /**
     * One listener per function instance. The same object is passed to both register and
     * unregister across calls.
     */
    MySensorEventListener mySensorEventListener = new MySensorEventListener();

    @Override
    @NonNull
    public Object call(String switchValue, Activity activity) {
        // A new helper is built on every call, so the only thing carried between calls is the
        // listener field.
        GyroscopeUtils gyroscopeUtils = new GyroscopeUtils(activity);
        // A null switchValue throws on equalsIgnoreCase, and the catch only logs it, so the sensor state is
        // left as it was.
        try {
            // The match ignores case, so "true", "TRUE" and "True" all register. Any other value,
            // such as "1" or "on", unregisters.
            if (switchValue.equalsIgnoreCase(String.valueOf(true))) {
                gyroscopeUtils.registerListener(mySensorEventListener);
            } else {
                gyroscopeUtils.unRegisterListener(mySensorEventListener);
            }
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

        return "";
    }


    class MySensorEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // values[0], values[1] and values[2] are the x, y and z axes. event.timestamp is the
            // sensor event time in nanoseconds.
            GalaLogManager.LogI("onSensorChanged:GYROSCOPE-->x=" + values[0] + "  y=" + values[1] + "  z=" + values[2] + "  TimeStamp=" + event.timestamp);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("x", values[0]);
                jsonObject.put("y", values[1]);
                jsonObject.put("z", values[2]);
                jsonObject.put("TimeStamp", event.timestamp);
                // The payload looks like {"x":0.01,"y":-0.2,"z":0.0,"TimeStamp":123456789}. A JSON
                // error is logged and that reading is dropped.
                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_gyroscope_change", jsonObject.toString());
            } catch (Exception e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }

        }

        /**
         * Accuracy changes are ignored, and only readings are forwarded.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
