/*
 * Reads the deprecated orientation sensor between start and stop and passes its azimuth to one
 * registered listener. A reading is forwarded only when it differs by more than one degree from
 * the previous reading, which lastX holds across events. If no sensor service or orientation
 * sensor exists, start registers nothing and no callbacks ever arrive.
 */
package com.galvemex.car_treasure.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器：把手机朝向(绕 Z 轴，0-360，顺时针)交给监听器。
 */
@SuppressWarnings("deprecation")
public class MyOrientationListener implements SensorEventListener {

    private Context context;
    private SensorManager sensorManager;
    private OnOrientationListener onOrientationListener;
    /**
     * Previous raw reading, starting at 0, so a first reading of 0.5 is not reported but 1.5 is.
     */
    private float lastX;

    public MyOrientationListener(Context context) {
        this.context = context;
    }

    /**
     * Looks the service up on every call, so stop only unregisters through the manager found by
     * the latest start.
     */
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Does nothing if start never ran, because sensorManager is still null.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[SensorManager.DATA_X];
            // 变化超过 1 度才通知，避免频繁刷新地图
            if (Math.abs(x - lastX) > 1.0) {
                if (onOrientationListener != null) {
                    onOrientationListener.onOrientationChanged(x);
                }
            }
            // Updated on every orientation event, reported or not.
            lastX = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Can be set before or after start; null silences notifications without unregistering the
     * sensor.
     */
    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
