// Stand-in for the Apptics SDK's com.zoho.apptics.common.AppticsSettings: the consent state is kept in the
// SDK's preferences; theme, locale and status-bar settings are held for the SDK's screens.
package com.zoho.apptics.common

import com.zoho.apptics.core.AppticsModule
import java.util.Locale

object AppticsSettings {

    private const val TRACKING_STATE_KEY = "appticsTrackingState"

    @get:JvmName("trackingStatusValue") @set:JvmName("trackingStatusValue")
    @JvmStatic
    var trackingStatus: AppticsTrackingState
        get() {
            val stored = AppticsModule.commonPreference()?.getString(TRACKING_STATE_KEY, null) ?: return AppticsTrackingState.UNKNOWN
            return runCatching { AppticsTrackingState.valueOf(stored) }.getOrDefault(AppticsTrackingState.UNKNOWN)
        }
        set(value) {
            AppticsModule.commonPreference()?.edit()?.putString(TRACKING_STATE_KEY, value.name)?.apply()
        }

    @JvmStatic
    fun getTrackingStatus(): AppticsTrackingState = trackingStatus

    @JvmStatic
    fun setTrackingStatus(state: AppticsTrackingState) {
        trackingStatus = state
    }

    @get:JvmName("themeResValue") @set:JvmName("themeResValue")
    var themeRes: Int
        get() = AppticsModule.themeRes
        set(value) { AppticsModule.themeRes = value }

    @get:JvmName("localeValue") @set:JvmName("localeValue")
    var locale: Locale?
        get() = AppticsModule.locale
        set(value) { AppticsModule.locale = value }

    @get:JvmName("statusBarAppearanceValue") @set:JvmName("statusBarAppearanceValue")
    var statusBarAppearance: Boolean
        get() = AppticsModule.statusBarAppearance
        set(value) { AppticsModule.statusBarAppearance = value }

    fun setStatusBarAppearance(isLight: Boolean) {
        statusBarAppearance = isLight
    }

    /** Called by the SDK screens when they open; the theme is followed through the activity's own night mode. */
    @get:JvmName("themeDarkModeListenerValue")
    val themeDarkModeListener: Unit
        get() = Unit

    fun getThemeDarkModeListener() = themeDarkModeListener
}
