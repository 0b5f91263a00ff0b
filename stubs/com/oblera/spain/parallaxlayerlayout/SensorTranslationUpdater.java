// Replacement for the ParallaxLayerLayout library's SensorTranslationUpdater, written from its
// callers (HomeCoverFragment): while registered, it reads the device's rotation sensor (or the
// accelerometer when there is none), turns the tilt away from the first reading into an offset
// between -1 and 1 on each axis, and hands it to the subscribed ParallaxLayerLayout.
package com.oblera.spain.parallaxlayerlayout;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorTranslationUpdater implements ParallaxLayerLayout.TranslationUpdater, SensorEventListener {

    // The tilt, in radians, that gives the full offset.
    private static final float MAX_TILT = (float) Math.toRadians(20);
    // Share of each new reading in the smoothed offset.
    private static final float SMOOTHING = 0.3f;

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final float[] rotation = new float[9];
    private ParallaxLayerLayout layout;
    private boolean registered;
    private boolean hasRest;
    private float restX, restY;
    private float offsetX, offsetY;

    public SensorTranslationUpdater(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor found = null;
        if (sensorManager != null) {
            found = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (found == null) {
                found = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }
        sensor = found;
    }

    public void registerSensorManager() {
        if (sensor == null || registered) {
            return;
        }
        hasRest = false;
        registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregisterSensorManager() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    @Override
    public void subscribe(ParallaxLayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void unSubscribe() {
        layout = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gx, gy, gz;
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // The last row of the rotation matrix is the world's up direction in device axes.
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            gx = rotation[6];
            gy = rotation[7];
            gz = rotation[8];
        } else {
            gx = event.values[0];
            gy = event.values[1];
            gz = event.values[2];
        }
        float norm = (float) Math.sqrt(gx * gx + gy * gy + gz * gz);
        if (norm == 0) {
            return;
        }
        // Sideways tilt from the x share of "up", forward tilt as the angle in the y-z plane.
        float tiltX = (float) Math.asin(Math.max(-1f, Math.min(1f, gx / norm)));
        float tiltY = (float) Math.atan2(gy, gz);
        if (!hasRest) {
            restX = tiltX;
            restY = tiltY;
            offsetX = 0;
            offsetY = 0;
            hasRest = true;
        }
        offsetX += SMOOTHING * (clamp((tiltX - restX) / MAX_TILT) - offsetX);
        offsetY += SMOOTHING * (clamp(wrap(tiltY - restY) / MAX_TILT) - offsetY);
        if (layout != null) {
            layout.updateTranslations(offsetX, offsetY);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static float clamp(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }

    // Brings an angle difference into -pi..pi.
    private static float wrap(float angle) {
        if (angle > Math.PI) {
            return angle - (float) (2 * Math.PI);
        }
        if (angle < -Math.PI) {
            return angle + (float) (2 * Math.PI);
        }
        return angle;
    }
}
