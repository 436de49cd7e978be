// Stand-in for the Apptics SDK core's lifecycle listener interfaces (com.zoho.apptics.core.lifecycle.*),
// through which AppticsModule hands app, activity and fragment lifecycle events to the modules.
package com.zoho.apptics.core.lifecycle

import android.app.Activity
import androidx.fragment.app.Fragment

interface AppLifeCycleListener {
    fun onAppForeground() {}
    fun onAppBackground() {}
}

interface ActivityLifeCycleListener {
    fun onActivityCreated(activity: Activity) {}
    fun onActivityStarted(activity: Activity) {}
    fun onActivityResumed(activity: Activity) {}
    fun onActivityPaused(activity: Activity) {}
    fun onActivityStopped(activity: Activity) {}
}

interface FragmentLifeCycleListener {
    fun onFragmentResumed(fragment: Fragment) {}
    fun onFragmentPaused(fragment: Fragment) {}
}
