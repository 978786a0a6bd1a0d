/*
 * Accelerometer listener that calls onShake when the total acceleration exceeds 2.7 g, at most
 * once per 500 ms, and does no work while no listener is set.
 */
package com.zenrevo.spider.app_settings.feedback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener
{
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    private static final int SHAKE_SLOP_TIME_MS = 500;

    private ShakeListener mListener;
    private long mShakeTimestamp;

    public interface ShakeListener
    {
        void onShake();
    }

    public void setShakeListener(ShakeListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (mListener != null)
        {
            // Example: values (20, 20, 9.81) m/s² give about (2.04, 2.04, 1.0) g and a magnitude
            // near 3.05, which passes the threshold; a device at rest gives about 1.
            float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
            float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
            float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement
            double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            if (gForce > SHAKE_THRESHOLD_GRAVITY)
            {
                long now = System.currentTimeMillis();

                // Shakes within 500 ms of the last accepted one are dropped without moving the
                // timestamp; the timestamp starts at 0, so the first shake always fires.
                if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now)
                {
                    return;
                }

                mShakeTimestamp = now;
                mListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // Empty
    }
}
