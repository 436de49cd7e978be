package com.zoho.vault.analytics

import android.app.Application
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.common.AppticsTrackingState

/**
 * Single facade that mixes in every Apptics feature interface, so callers reach all analytics
 * calls through one object.
 */
object AnalyticsByApptics : FeedbackByApptics,
    AppticsCrashReporting,
    EventsTrackingByApptics,
    ScreenTrackingByApptics,
    AnalyticsRelatedSettingsForApptics,
    RateUsByApptics,
    InAppUpdatesByApptics {

    fun initializeAnalytics(application: Application) {
        // Set before init so the SDK is configured to reset when the data centre switches.
        Apptics.resetOnDCSwitch = true
        Apptics.init(application)
    }

}

/**
 * Reverse lookup from bit pattern to state, built once on first use by setBit.
 */
private val appticsTrackingStateHash by lazy {
    AppticsTrackingState.values().associateBy { it.asInt() }
}

/**
 * Bit 1 is crash, bit 2 is usage, bit 4 is PII; there is no value 4, so PII alone maps to no
 * state.
 */
internal fun AppticsTrackingState.asInt() = when (this) {
    AppticsTrackingState.NO_TRACKING -> 0 // 000b
    AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII -> 1 // 001b
    AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII -> 2 // 010b
    AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII -> 3 //011b
    AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII -> 5 //101b
    AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII -> 6 //110b
    AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII -> 7 //111b
    // Outside the bit scheme; isBitSet and setBit treat it as having no bits set.
    AppticsTrackingState.UNKNOWN -> 8
}

internal fun AppticsTrackingState.isPiiEnabled() = isBitSet(bit = 4) // 100b

internal fun AppticsTrackingState.isCrashAnalyticsEnabled() = isBitSet(bit = 1) // 001b

internal fun AppticsTrackingState.isUsageAnalyticsEnabled() = isBitSet(bit = 2) // 010b

internal fun AppticsTrackingState.setPiiEnabled(isEnabled: Boolean) = setBit(bit = 4, isEnabled) // 100b

internal fun AppticsTrackingState.setCrashAnalyticsEnabled(isEnabled: Boolean) =
    setBit(bit = 1, isEnabled) //001b

internal fun AppticsTrackingState.setUsageStatsAnalyticsEnabled(isEnabled: Boolean) =
    setBit(bit = 2, isEnabled) // 010b

private fun AppticsTrackingState.isBitSet(bit: Int) = when (this) {
    AppticsTrackingState.UNKNOWN -> false
    else -> asInt() and bit == bit
}

/**
 * Example: USAGE_AND_CRASH_TRACKING_WITH_PII (7) with crash cleared gives 6,
 * ONLY_USAGE_TRACKING_WITH_PII. Any result with no matching state, such as 4 from clearing usage
 * on ONLY_USAGE_TRACKING_WITH_PII, becomes UNKNOWN. UNKNOWN starts from no bits (0).
 */
private fun AppticsTrackingState.setBit(bit: Int, isSet: Boolean) = (if (this == AppticsTrackingState.UNKNOWN) 0 else asInt()).let {
    if (isSet) it or bit else it and bit.inv()
}.let(appticsTrackingStateHash::get) ?: AppticsTrackingState.UNKNOWN
