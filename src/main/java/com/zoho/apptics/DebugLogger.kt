/*
 * Sends debug and error messages to Logcat under the tag "Apptics Debug", but only while
 * AppticsModule.getShowLogState() returns true. Otherwise the calls do nothing.
 */
package com.zoho.apptics

import android.util.Log
import com.zoho.apptics.core.AppticsModule

internal object DebugLogger {

    fun debug(message: String?, th: Throwable? = null){
        if (AppticsModule.getShowLogState()) {
            Log.d("Apptics Debug",message,th)
        }
    }

    fun error(message: String, th: Throwable? = null){
        if (AppticsModule.getShowLogState()) {
            Log.e("Apptics Debug", message,th)
        }
    }
}
