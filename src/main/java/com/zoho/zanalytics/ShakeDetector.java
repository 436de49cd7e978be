package com.zoho.zanalytics;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Calls the listener after shakeCountRequired strong shakes, each at least 500 ms after the last
 * and within 2000 ms of it.
 */
class ShakeDetector implements SensorEventListener {
    /**
     * In units of g; resting gives about 1, so 2.5 needs a strong jolt.
     */
    public static float shakeThreshold = 2.5f;
    public static  int shakeCountRequired = 3;
    
    private long lastShakeTime,timeRequired = 500,timeElapsed=2000;
    private int shakeCount;

    private OnShakeListener listener;

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;
            // gForce will be close to 1 when there is no movement.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            if (gForce > shakeThreshold) {
                long now = System.currentTimeMillis();
                // ignore shake events too close to each other (500ms)
                if(lastShakeTime+timeRequired > now)
                {
                    return;
                }
                // reset the shake count after 2000ms
                // and interval between successive shakes to be more than 500ms
                //and less than 2000ms
                if(lastShakeTime+timeElapsed < now)
                {
                    shakeCount=0;
                }

                
                lastShakeTime = now;
                shakeCount++;

                // The count is reset on firing, so the next shakes start a new sequence.
                if(shakeCount>=shakeCountRequired)
                {
                    shakeCount=0;
                    listener.onShake();
                }
            }
        }
    }

    public interface OnShakeListener {
        void onShake();
    }

}
