/*
 * Stores vault settings as long and boolean preferences through longPreferenceManager and
 * booleanPreferenceManager, with keys and defaults taken from each @PreferenceEntry annotation.
 * Two public properties wrap private backing entries so that a write does extra work first.
 * Setting the auto-lock timeout calls LoginProvider.scheduleAutoLockAlarm before storing, and
 * setting the stay-signed-in duration records the current time as its reference time before
 * storing.
 */
package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.providers.LoginProvider

class SettingsPreference(preferenceName: String): VaultBasePreference(preferenceName) {

    companion object {
        const val TIME_5_MINUTES = 300000L //5 * 60 * 1000
        const val TIME_2_MINUTES = 120000L //2 * 60 * 1000
        /**
         * Both -1 values are sentinels, not durations; NEVER_AUTO_LOCK is also the default for
         * stay_signed_in_for and its reference time.
         */
        const val NEVER_AUTO_LOCK = -1L
        const val STAY_SIGNED_IN_FOR_EVER = -1L
        const val TIME_1_DAY = 86400000L //1440 * 60 * 1000

        /**
         * Returns a new instance on every call; nothing is cached here.
         */
        fun getInstance(preferenceName: String): SettingsPreference {
            return SettingsPreference(preferenceName)
        }
    }

    /**
     * Reports to the base preference class that keys are stored unencrypted.
     */
    override fun isEncryptedKey(): Boolean {
        return false
    }

    override fun isEncryptedValue(): Boolean {
        return false
    }

    @PreferenceEntry(defaultLong = TIME_5_MINUTES, value = "auto_lock_timeout")
    private var autoLockTimeOutInPreference: Long by longPreferenceManager

    var autoLockTimeOut: Long
        get() = autoLockTimeOutInPreference
        /**
         * Notifies LoginProvider through scheduleAutoLockAlarm() before storing the new timeout.
         */
        set(value) {
            // Runs before the new value is stored, so anything read from this property during the
            // call still sees the previous timeout.
            LoginProvider.scheduleAutoLockAlarm("autoLockTimeOut set", true)
            autoLockTimeOutInPreference = value
        }

    @PreferenceEntry(defaultLong = NEVER_AUTO_LOCK, value = "stay_signed_in_for")
    private var _staySignedInFor: Long by longPreferenceManager

    var staySignedInFor: Long
        get() = _staySignedInFor
        set(value) {
            // Pairs the duration with the moment it was set; for example, setting TIME_1_DAY at
            // time T stores 86400000 with reference time T.
            staySignedInForReferenceTime = System.currentTimeMillis()
            _staySignedInFor = value
        }

    @PreferenceEntry(defaultLong = NEVER_AUTO_LOCK, value = "staySignedInForReferenceTime")
    internal var staySignedInForReferenceTime: Long by longPreferenceManager

    @PreferenceEntry(defaultBoolean = false, value = "is_lock_on_exit")
    var isLockOnExit: Boolean by booleanPreferenceManager

    @PreferenceEntry(defaultBoolean = true, value = "is_auto_lock_on_screen_lock")
    var isLockOnScreenLock: Boolean by booleanPreferenceManager

    @PreferenceEntry(defaultLong = TIME_2_MINUTES, value = "clear_clipboard_timeout")
    var clearClipboardTimeout: Long by longPreferenceManager

}
