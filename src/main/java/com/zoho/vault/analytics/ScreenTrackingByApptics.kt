/*
 * Marks screen entry and exit in Apptics screen tracking; pass the code returned by inScreen to
 * outScreen when the screen is left.
 */
package com.zoho.vault.analytics

import android.app.Application
import com.zoho.apptics.analytics.AppticsScreenTracker

interface ScreenTrackingByApptics {

    fun initializeScreenTracking(application: Application) {
    }

    fun inScreen(fragmentName: String): Long {
        return AppticsScreenTracker.inScreen(fragmentName)
    }

    fun outScreen(inScreenCode: Long) {
        AppticsScreenTracker.outScreen(inScreenCode)
    }
}
