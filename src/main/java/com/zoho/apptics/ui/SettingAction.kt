/*
 * Calls the settings screen makes into Apptics: module presence checks, consent and remote logger
 * reads and writes, and anonymity type.
 */
package com.zoho.apptics.ui

import com.zoho.apptics.common.AppticsTrackingState

interface SettingAction {
    fun checkCrashModuleIsPresent(): Boolean
    fun checkLoggerIsPresent(): Boolean
    fun getConsentState() : AppticsTrackingState
    fun getRemoteLoggerState() : Boolean
    fun setTrackingStatus(trackingState : AppticsTrackingState)
    fun setRemoteLoggerEnabled(state: Boolean)
    fun getAnonymityType() : Int
}
