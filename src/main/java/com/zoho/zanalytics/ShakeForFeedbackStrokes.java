/*
 * Ties the shake detector and screenshot observer to activity visibility by registering them on
 * start and resume and unregistering them on pause. Any open support dialog is dismissed when an
 * activity stops. All state lives on Singleton.shakeEngine, so that engine must exist before these
 * hooks fire.
 */
package com.zoho.zanalytics;

import static com.zoho.zanalytics.Singleton.shakeEngine;
import static com.zoho.zanalytics.Singleton.shakeStrokes;

import android.app.Activity;
import android.hardware.SensorManager;

import com.zoho.zanalytics.corePackage.Valves;

class ShakeForFeedbackStrokes implements Valves {

    static void createInstance() {
        shakeStrokes = new ShakeForFeedbackStrokes();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        shakeEngine.dismissDialog();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Any exception from unregistering is swallowed, so pausing never propagates a failure
        // from these calls.
        try {
            if(shakeEngine.sensorManager != null ) {
                // Unregisters the detector from every sensor it is listening to.
                shakeEngine.sensorManager.unregisterListener(shakeEngine.shakeDetector);
            }
            if(shakeEngine.isScreenshotToSupport()) {
                shakeEngine.unregisterScreenshotObserver();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Registers only after setupSensors has created the detector and while the handset
        // preference shake_to_feedback_new is true.
        if(shakeEngine.shakeDetector != null && PrefWrapper.getHandsetBoolean("shake_to_feedback_new")) {
            shakeEngine.sensorManager.registerListener(shakeEngine.shakeDetector, shakeEngine.sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Repeats the start-time registration with SENSOR_DELAY_NORMAL, under the same detector
        // and preference checks.
        if(shakeEngine.shakeDetector != null && PrefWrapper.getHandsetBoolean("shake_to_feedback_new")) {
            shakeEngine.sensorManager.registerListener(shakeEngine.shakeDetector, shakeEngine.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Re-registers the screenshot observer that onActivityPaused removed, but only while the
        // screenshot setting is on.
        if(shakeEngine.isScreenshotToSupport()) {
            shakeEngine.registerScreenshotObserver();
        }
    }
}
