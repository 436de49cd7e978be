// Stand-in for the Apptics in-app updates module (com.zoho.apptics.appupdates.AppticsInAppUpdates). The update
// alert is driven by version data from the maker's server and Play's update flow, neither of which this build
// reaches, so there is never an update to offer.
package com.zoho.apptics.appupdates

import androidx.appcompat.app.AppCompatActivity

object AppticsInAppUpdates {

    /** No version data is available here, so no alert is shown. */
    @JvmStatic
    fun checkAndShowVersionAlert(activity: AppCompatActivity) {
    }

    @JvmStatic
    fun doOnActivityResult(requestCode: Int, resultCode: Int) {
    }
}
