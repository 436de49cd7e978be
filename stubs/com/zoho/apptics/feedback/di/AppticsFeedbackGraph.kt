// Stand-in for the Apptics feedback module's graph (com.zoho.apptics.feedback.di.AppticsFeedbackGraph): the
// shake-to-feedback manager (accelerometer listener on the current activity) and the activity listener that
// starts and stops it.
package com.zoho.apptics.feedback.di

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.IZAShakeFeedbackManager
import kotlin.math.sqrt

internal object AppticsFeedbackGraph {

    val shakeFeedbackManager: IZAShakeFeedbackManager = object : IZAShakeFeedbackManager, SensorEventListener {
        private var registered = false
        private var shakes = 0
        private var lastShake = 0L

        private fun sensorManager() = AppticsFeedback.context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

        override fun registerListener() {
            if (registered || !AppticsFeedback.isShakeForFeedbackEnabled()) return
            val sm = sensorManager() ?: return
            val sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
            registered = sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
        }

        override fun unregisterListener() {
            if (!registered) return
            sensorManager()?.unregisterListener(this)
            registered = false
        }

        override fun onSensorChanged(event: SensorEvent) {
            val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
            val gForce = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
            if (gForce < AppticsFeedback.getShakeThreshold()) return
            val now = System.currentTimeMillis()
            shakes = if (now - lastShake > 1000) 1 else shakes + 1
            lastShake = now
            if (shakes >= AppticsFeedback.getShakeCount() && !AppticsFeedback.isShakeDialogVisible) {
                shakes = 0
                AppticsFeedback.activity?.let { AppticsFeedback.openFeedback(it) }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    val feedbackLifeCycle: ActivityLifeCycleListener = object : ActivityLifeCycleListener {
        override fun onActivityResumed(activity: Activity) = shakeFeedbackManager.registerListener()
        override fun onActivityPaused(activity: Activity) = shakeFeedbackManager.unregisterListener()
    }
}
