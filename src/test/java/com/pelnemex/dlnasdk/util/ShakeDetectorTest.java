package com.pelnemex.dlnasdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    // A shake before the listener is set is let go; the listener hears the next one, and once the
    // owner unregisters the detector the sensor no longer holds it.
    @Test
    public void shakesReachTheListenerUntilUnregistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        ShakeDetector detector = new ShakeDetector(app);
        int[] shakes = {0};

        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                detector.setOnShakeListener(() -> shakes[0]++);
            }
            // the detector reads the wall clock; a hard shake, 400 m/s² apart
            Thread.sleep(80);
            float x = i % 2 == 0 ? 0 : 400;
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
        }
        assertEquals(1, shakes[0]);

        detector.unregisterSensor();
        assertFalse(shadowOf(sensorManager).hasListener(detector));
    }
}
