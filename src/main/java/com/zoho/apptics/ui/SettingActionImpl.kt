/*
 * Implements SettingAction by delegating every call to AppticsModule, AppticsSettings or
 * AppticsCoreGraph, and holds no state of its own.
 */
package com.zoho.apptics.ui

import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph

class SettingActionImpl : SettingAction {

    /**
     * A module counts as present whenever getModuleId returns a non-null id for it.
     */
    override fun checkCrashModuleIsPresent() =
        AppticsModule.getModuleId(AppticsModule.Modules.CRASH_TRACKER) != null
    override fun checkLoggerIsPresent() =
        AppticsModule.getModuleId(AppticsModule.Modules.LOGGER) != null

    override fun getConsentState() = AppticsSettings.getTrackingStatus()

    /**
     * Not declared in SettingAction, so callers holding only the interface type cannot reach it.
     */
    fun getIsUsageTrackingEnabled(): Boolean = AppticsCoreGraph.getAppticsDeviceTrackingState().isUsageTrackingEnabled()

    /**
     * Both the setter and getRemoteLoggerState go through the isEnabled flag of the manager that
     * AppticsCoreGraph returns.
     */
    override fun setRemoteLoggerEnabled(state: Boolean) {
        AppticsCoreGraph.getRemoteLogsManager().isEnabled = state
    }

    override fun getAnonymityType() = AppticsModule.getAnonymityType()

    override fun setTrackingStatus(trackingState: AppticsTrackingState) {
        AppticsSettings.setTrackingStatus(trackingState)
    }
    override fun getRemoteLoggerState(): Boolean {
        return AppticsCoreGraph.getRemoteLogsManager().isEnabled
    }
}
