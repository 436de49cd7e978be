/*
 * Checks for newer app versions through Apptics and passes activity results back to it.
 */
package com.zoho.vault.analytics

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.zoho.apptics.appupdates.AppticsInAppUpdates

interface InAppUpdatesByApptics {

    fun initInAppUpdates(application: Application) {

    }

    fun checkAndShowVersionAlert(activity: AppCompatActivity) {
        AppticsInAppUpdates.checkAndShowVersionAlert(activity)
    }

    /**
     * Call this from onActivityResult of the activity given to checkAndShowVersionAlert, so
     * Apptics gets the outcome of the update flow.
     */
    fun doOnActivityResultAfterCheckingForAppUpdate(requestCode: Int, resultCode: Int) {
        AppticsInAppUpdates.doOnActivityResult(requestCode, resultCode)
    }
}
