/*
 * Wraps the system sensor service so a caller can attach and detach a SensorEventListener on the
 * device's default gyroscope. The constructor looks up the service and sensor once.
 * registerListener subscribes at SENSOR_DELAY_UI, and unRegisterListener removes that listener
 * from every sensor it is registered on.
 */
package com.rendario.galabasesdk.utils.deviceCapability;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class GyroscopeUtils {
    private final SensorManager mSensorManager;
    /**
     * Stays null when the sensor service is missing or the device has no gyroscope.
     */
    private Sensor mDefaultSensor;


    public GyroscopeUtils(Context context) {
        this.mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        if (null != mSensorManager) {
            mDefaultSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
    }

    /**
     * 注册陀螺仪传感器
     */
    public void registerListener(SensorEventListener sensorEventListener) {
        mSensorManager
                .registerListener(sensorEventListener, mDefaultSensor,
                        SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 取消注册陀螺仪传感器
     */
    public void unRegisterListener(SensorEventListener sensorEventListener) {
        mSensorManager.unregisterListener(sensorEventListener);
    }
}
