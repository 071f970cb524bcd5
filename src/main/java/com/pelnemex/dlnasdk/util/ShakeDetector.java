package com.pelnemex.dlnasdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The constructor registers this listener for accelerometer events, and unregisterSensor removes
 * it when the owner is done. Nothing is registered when there is no SensorManager or no
 * accelerometer.
 */
public class ShakeDetector implements SensorEventListener {

    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private OnShakeListener listener;

    public interface OnShakeListener {
        void onShake();
    }

    private float lastX, lastY, lastZ;
    //上次采样时间
    private long lastTime;

    public ShakeDetector(Context context) {
        this.context = context;
        registerSensor();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void registerSensor() {
        //获取SensorManager服务
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long threshold = 4000;
        long scale = 10000;
        long minInterval = 70;
        long currentTime = System.currentTimeMillis();
        long timeSpan = currentTime - lastTime;
        // Samples less than 70 ms after the last accepted one are dropped. This also keeps
        // timeSpan above zero for the division below.
        if (timeSpan < minInterval) return;
        lastTime = currentTime;
        float values[] = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        float changeX = x - lastX;
        float changeY = y - lastY;
        float changeZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        //加速度变化速率，超过阈值视为摇一摇
        double speed = Math.sqrt(changeX * changeX + changeY * changeY + changeZ * changeZ) / timeSpan * scale;

        // speed is the change per ms times 10000, so a change of 40 over 100 ms gives 4000, just
        // enough. The first sample has lastTime 0, so its huge timeSpan keeps speed near zero.
        if (speed >= threshold && listener != null) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
