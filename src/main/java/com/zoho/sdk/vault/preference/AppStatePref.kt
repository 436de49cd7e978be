package com.zoho.sdk.vault.preference

import android.os.SystemClock

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.interfaces.AppState
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.util.Util

/**
 * Per-user app state stored as plain text: both keys and values skip encryption.
 */
class AppStatePref(preferenceName: String, keyHandle: KeyHandle) : VaultBasePreference(preferenceName, keyHandle), AppState {

    override fun isEncryptedKey(): Boolean = false

    override fun isEncryptedValue(): Boolean = false

    override val isAppOnline: Boolean
        get() = Util.isAppOnline()

    @PreferenceEntry(value = "is_chambers_expanded_by_default", defaultBoolean = true)
    override var isChambersExpandedByDefault by booleanPreferenceManager

    @PreferenceEntry(value = "loginTimeStamp", defaultLong = -1)
    var loginTimeStamp by longPreferenceManager

    /**
     * Kept only in memory, so it resets to -1 on every process start, not just on reboot.
     */
    var timeOfStopOfLastAutoLockActivity: Long = -1L

    @PreferenceEntry(value = "hasLowMemoryTriggeredBefore", defaultBoolean = false)
    var hasLowMemoryTriggeredBefore by booleanPreferenceManager

    /**
     * This fun will save the last time of stop of the auto lock vault screen
     */
    override fun saveLastAutoLockVaultScreenStoppedTime() {
        // elapsedRealtime is monotonic and unaffected by wall-clock changes, which keeps the
        // computed lapse non-negative within one boot.
        timeOfStopOfLastAutoLockActivity = SystemClock.elapsedRealtime()
    }

    /**
     * This fun will return the time duration in millis, between last auto lock vault screen stopped and current resumed time.
     * @return [Long] the time duration in millis. Returns -1 if
     *                  1. this is first visited auto lock vault screen
     *                  2. device is restarted after opening auto lock vault screen
     */
    override val timeLapseSinceLastAutoLockActivityStopped: Long get() {
        // Example: stopped at 10,000 ms and resumed at 25,000 ms returns 15,000.
        return if (timeOfStopOfLastAutoLockActivity != -1L) SystemClock.elapsedRealtime() - timeOfStopOfLastAutoLockActivity else -1L
    }

    /**
     * No default is given in the annotation, so the default comes from getLongPreferenceManager's
     * handling of the entry.
     */
    @PreferenceEntry("passphrase_detail_fetch_time")
    override var passphraseDetailFetchTime: Long by longPreferenceManager

    @PreferenceEntry("open_vault_details_fetch_time")
    override var openVaultDetailsFetchTime: Long by longPreferenceManager

    @PreferenceEntry("license_details_fetch_time")
    override var licenseDetailsFetchTime: Long by longPreferenceManager
    companion object {

        private const val PREFERENCE_NAME_SUFFIX = "_vaultAppPref"

        /**
         * This fun returns an instance of [AppStatePref]
         * @param zuid current zuid
         * @param keyHandle [KeyHandle]
         */
        internal fun getInstance(zuid: Long, keyHandle: KeyHandle): AppStatePref {
            return AppStatePref(getPreferenceName(zuid), keyHandle)
        }

        // For example, zuid 123 gives "123_vaultAppPref", giving each user a separate preference
        // file.
        internal fun getPreferenceName(zuid: Long): String = "$zuid$PREFERENCE_NAME_SUFFIX"

    }

}
