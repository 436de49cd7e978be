/*
 * Tracks the app's live Activity instances by listening to Application activity lifecycle events
 * and mirroring them into the shared WeakReferences collection held by appScreens. Nothing is
 * tracked until registerActivityLifecycleCallbacks is called with the Application. That call hooks
 * a single callback object: started and resumed events add the activity, and the destroyed event
 * removes it. Every lifecycle event is also debug-logged.
 */
package com.zoho.sdk.vault.providers.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.util.AppScreens
import com.zoho.sdk.vault.util.WeakReferences
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Maintains information about the current visible screens of the app.
 */
internal class AppScreenManager(internal val appScreens: AppScreens) {

    private val isActivityLifecycleCallbacksRegistered = AtomicBoolean(false)

    fun registerActivityLifecycleCallbacks(application: Application) {
        // compareAndSet succeeds only for the first caller, so repeated or concurrent calls
        // register the callback at most once per manager; a second registration would deliver
        // every event twice.
        if (isActivityLifecycleCallbacksRegistered.compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(activityLifeCycleCallback)
        }
    }

    /**
     * Read through appScreens on each access, so the callbacks always write into the collection
     * appScreens exposes at that moment.
     */
    private val currentParentAppActivities: WeakReferences<Activity>
        get() = appScreens.currentParentAppActivities

    private val activityLifeCycleCallback = object : Application.ActivityLifecycleCallbacks {
        // The fallback text is logged when the activity is null.
        fun lifeCycleDebugLog(vaultScreen: Activity?, state: String) {
            "LifecycleCallbacks".d {
                "$state : ${vaultScreen?.javaClass?.name ?: "destroyed screen"}"
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            lifeCycleDebugLog(activity, "created")
        }

        override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
            lifeCycleDebugLog(activity, "postCreated")
        }

        override fun onActivityStarted(activity: Activity) {
            lifeCycleDebugLog(activity, "started")

            // Added on start and again on resume, while pause and stop remove nothing, so an
            // activity stays in the collection until its destroyed event.
            currentParentAppActivities.add(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            lifeCycleDebugLog(activity, "resumed")

            currentParentAppActivities.add(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            lifeCycleDebugLog(activity, "paused")
        }

        override fun onActivityStopped(activity: Activity) {
            lifeCycleDebugLog(activity, "stopped")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            lifeCycleDebugLog(activity, "stateSaved")
        }

        override fun onActivityDestroyed(activity: Activity) {
            lifeCycleDebugLog(activity, "destroyed")
            currentParentAppActivities.remove(activity)
        }
    }
}
