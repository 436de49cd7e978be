/*
 * Turns one stored tracking-consent value from SettingAction into separate LiveData switches for
 * crash, usage and user-id tracking, plus visibility values for the crash, logs and user UI
 * groups. init reads the consent and spreads it across the switches. Each update method changes
 * one switch, then saveState folds all three back into one AppticsTrackingState, passes it to
 * setTrackingStatus and refreshes the logs and user-group visibility. Remote-logger enabling is
 * forwarded without touching any switch.
 */
package com.zoho.apptics.ui

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.apptics.common.AppticsTrackingState

// Visibility values are View.VISIBLE (0) and View.GONE (8).
class SettingViewModel(private val settingAction: SettingAction) : ViewModel() {

    /**
     * init gives the three switches below logsSwitchState a value on every path, which saveState
     * relies on through its non-null assertions.
     */
    val crashTrackingSwitchState = MutableLiveData<Boolean>()
    val usageTrackingSwitchState = MutableLiveData<Boolean>()
    val userIdSwitchState = MutableLiveData<Boolean>()
    val logsSwitchState = MutableLiveData<Boolean>()

    val crashUIGroupVisibility = MutableLiveData<Int>()
    val logsUIGroupVisibility = MutableLiveData<Int>()
    val userUIGroupVisibility = MutableLiveData<Int>()

    init {
        // Seeds the crash switch from module presence. setConsentState overwrites it for every
        // state except UNKNOWN, whose else branch keeps this value.
        crashTrackingSwitchState.value = settingAction.checkCrashModuleIsPresent()
        setConsentState(settingAction.getConsentState())
        crashUIGroupVisibility.value = getCrashVisibilityState()
        // Runs after setConsentState, so this value replaces whatever setUpUserIdSwitch wrote. For
        // a WITH_PII state it is true even when anonymity type 0 hid the user group and skipped
        // the write.
        userIdSwitchState.value = getUserIdState()
        setUpLogsControl()
    }


    private fun getUserIdState(): Boolean {
        val trackingStatus = settingAction.getConsentState()
        return when (trackingStatus) {
            // The when has no else, so every AppticsTrackingState constant must appear in one of
            // the two groups.
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII,
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII,
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII -> true
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII,
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII,
            AppticsTrackingState.NO_TRACKING, AppticsTrackingState.UNKNOWN -> false
        }
    }

    /**
     * UNKNOWN falls into the else branch, which turns the usage switch off; the user switch state
     * is set afterwards in init.
     */
    private fun setConsentState(consentState: AppticsTrackingState) {
        when (consentState) {
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII -> {
                crashTrackingSwitchState.value = true
                usageTrackingSwitchState.value = true
                setUpUserIdSwitch(true)
            }
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII -> {
                crashTrackingSwitchState.value = false
                usageTrackingSwitchState.value = true
                setUpUserIdSwitch(true)
            }
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII -> {
                crashTrackingSwitchState.value = true
                usageTrackingSwitchState.value = false
                setUpUserIdSwitch(true)
            }
            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitchState.value = true
                usageTrackingSwitchState.value = true
                setUpUserIdSwitch(false)
            }
            AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitchState.value = false
                usageTrackingSwitchState.value = true
                setUpUserIdSwitch(false)
            }
            AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitchState.value = true
                usageTrackingSwitchState.value = false
                setUpUserIdSwitch(false)
            }
            AppticsTrackingState.NO_TRACKING -> {
                crashTrackingSwitchState.value = false
                usageTrackingSwitchState.value = false
                // The user id switch is left alone here and set to false later in init by
                // getUserIdState.
                userUIGroupVisibility.value = View.GONE
            }
            else -> {
                // Reached only for UNKNOWN. userUIGroupVisibility is never set on this path, so it
                // holds no value until saveState runs.
                usageTrackingSwitchState.value = false
            }
        }
    }

    /**
     * logsSwitchState is not updated here. It changes only when setUpLogsControl reads
     * getRemoteLoggerState again after a save.
     */
    fun setRemoteLoggerEnabled(state: Boolean) {
        settingAction.setRemoteLoggerEnabled(state)
    }

    /**
     * The switch is written before saveState so the fold reads the new value.
     */
    fun updateUserIdSwitchState(state: Boolean) {
        userIdSwitchState.value = state
        saveState()
    }

    fun updateTrackingState(state: Boolean) {
        usageTrackingSwitchState.value = state
        saveState()
    }

    fun updateCrashTrackingSwitchState(state: Boolean) {
        crashTrackingSwitchState.value = state
        saveState()
    }

    private fun setUpUserIdSwitch(withPII: Boolean) {
        // Anonymity type 0 hides the user group and returns before writing the switch.
        if (settingAction.getAnonymityType() == 0) {
            userUIGroupVisibility.value = View.GONE
            return
        }
        userUIGroupVisibility.value = View.VISIBLE
        userIdSwitchState.value = withPII
    }

    private fun getCrashVisibilityState(): Int {
        // Crash group visibility depends only on module presence, not on consent, and is set once
        // in init.
        return if (settingAction.checkCrashModuleIsPresent()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setUpLogsControl() {
        if (settingAction.checkLoggerIsPresent()) {
            logsUIGroupVisibility.value = View.VISIBLE
            logsSwitchState.value = settingAction.getRemoteLoggerState()
        } else {
            logsUIGroupVisibility.value = View.GONE
        }
    }

    private fun saveState() {
        // Crash is checked before usage. For example, crash false, usage true and user id true
        // fall to the last branch and give ONLY_USAGE_TRACKING_WITH_PII. With both crash and usage
        // false the result is NO_TRACKING, and the user id switch is ignored.
        val state = if (crashTrackingSwitchState.value!! && usageTrackingSwitchState.value!!) {
            if (userIdSwitchState.value!!) {
                AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
            } else {
                AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
            }
        } else if (crashTrackingSwitchState.value!!) {
            if (userIdSwitchState.value!!) {
                AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII
            } else {
                AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
            }
        } else {
            if (usageTrackingSwitchState.value!!) {
                if (userIdSwitchState.value!!) {
                    AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII
                } else {
                    AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
                }
            } else {
                AppticsTrackingState.NO_TRACKING
            }
        }
        settingAction.setTrackingStatus(state)
        // Re-reads logger presence and state after each save, so logsSwitchState follows the
        // stored logger state.
        setUpLogsControl()
        if (state == AppticsTrackingState.NO_TRACKING) {
            // Shown again for any tracking state, except where setUpUserIdSwitch hid it for
            // anonymity type 0.
            userUIGroupVisibility.value = View.GONE
        } else {
            // Repeats the anonymity check from setUpUserIdSwitch so the group shows again after
            // leaving NO_TRACKING.
            userUIGroupVisibility.value = if (settingAction.getAnonymityType() == 0) View.GONE else View.VISIBLE
        }
    }
}
