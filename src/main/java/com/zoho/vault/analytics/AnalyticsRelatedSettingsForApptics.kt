/*
 * Reads and writes the Apptics tracking status, manages the analytics user and shows consent
 * prompts. Each setter reads AppticsSettings.trackingStatus, changes one flag through the bit-mask
 * extensions and writes the result back, so the getters see the change on the next read.
 */
package com.zoho.vault.analytics

import android.app.Activity
import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsUser
import com.zoho.vault.R

interface AnalyticsRelatedSettingsForApptics  {

    fun isUsageAnalyticsEnabled() : Boolean = AppticsSettings.trackingStatus.isUsageAnalyticsEnabled()

    fun setUsageStatsAnalyticsEnabled(isEnabled: Boolean) {
        AppticsSettings.trackingStatus = AppticsSettings.trackingStatus.setUsageStatsAnalyticsEnabled(isEnabled)
    }

    /**
     * Turning PII on from NO_TRACKING gives 4, which matches no state, so UNKNOWN is stored and
     * isPiiEnabled then returns false; enable usage or crash tracking before PII.
     */
    fun setPiiEnabled(isEnabled: Boolean) {
        AppticsSettings.trackingStatus = AppticsSettings.trackingStatus.setPiiEnabled(isEnabled)
    }

    fun isPiiEnabled(): Boolean = AppticsSettings.trackingStatus.isPiiEnabled()

    fun setCrashAnalyticsEnabled(isEnabled: Boolean){
        AppticsSettings.trackingStatus = AppticsSettings.trackingStatus.setCrashAnalyticsEnabled(isEnabled)
    }

    fun isCrashAnalyticsEnabled(): Boolean = AppticsSettings.trackingStatus.isCrashAnalyticsEnabled()

    fun setUser(userId: String){
        AppticsUser.setUser(userId)
    }

    /**
     * A null customAction shows the default consent screen; otherwise the review popup runs
     * customAction, and shouldFullScreen is passed as its showOnlyOnce flag.
     */
    fun showAnalyticsConsentDialog(activity: Activity, shouldFullScreen: Boolean, customAction: (() -> Unit)? ) {
        when(customAction) {
            null -> AppticsAnalytics.showDefaultDeviceTrackingConsent(activity, shouldFullScreen, null)
            else -> AppticsAnalytics.showReviewTrackingSettingsPopup(activity, customAction, showOnlyOnce = shouldFullScreen)
        }
    }


    fun removeUser(userId: String, zuid: String?){
        AppticsUser.removeUser(userId, zuid)
    }

    fun removeCurrentUser() {
        AppticsUser.removeCurrentUser()
    }

    fun setUITheme() {
        AppticsSettings.themeRes = R.style.AppticsTheme
    }
}
