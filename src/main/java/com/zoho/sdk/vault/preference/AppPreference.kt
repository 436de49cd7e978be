/*
 * Keeps login and auto-lock timing state in an unencrypted preference file, plus one value held
 * only in memory. Calling notifyLastAutoLockVaultScreenStopped records when the auto-lock screen
 * stopped, and getTimeLapseSinceLastAutoLockActivityStopped later turns that into an elapsed time.
 */
package com.zoho.sdk.vault.preference

import android.os.SystemClock
import com.zoho.sdk.vault.annotation.PreferenceEntry

internal class AppPreference(preferenceName: String) : VaultBasePreference(preferenceName) {

    companion object {

        const val STATE_CURRENTLY_ACTIVE = (-1).toLong()

        fun getInstance(
            preferenceName: String
        ): AppPreference {
            // Each call builds a new object, so the in-memory stop time is not shared between
            // instances.
            return AppPreference(preferenceName)
        }
    }

    override fun isEncryptedKey(): Boolean = false
    override fun isEncryptedValue(): Boolean = false

    @PreferenceEntry("loginTimeStamp", defaultLong = -1)
    internal var loginTimeStamp by longPreferenceManager

    /**
     * This value lives only in memory and is not persisted, so it starts as the sentinel again in
     * each new object.
     */
    private var timeOfStopOfLastAutoLockActivity: Long = STATE_CURRENTLY_ACTIVE

    @PreferenceEntry("recentlyAutoLockVaultScreenDestroyTime", defaultLong = -1)
    var recentlyAutoLockVaultScreenDestroyTime by longPreferenceManager
        internal set

    // Milliseconds since the last auto-lock screen stopped, or STATE_CURRENTLY_ACTIVE if none is recorded
    fun getTimeLapseSinceLastAutoLockActivityStopped(): Long {
        return if (timeOfStopOfLastAutoLockActivity != STATE_CURRENTLY_ACTIVE) {
            // For example, if the screen stopped at 10,000 ms and elapsedRealtime now reads
            // 25,000, the result is 15,000.
            SystemClock.elapsedRealtime() - timeOfStopOfLastAutoLockActivity
        } else {
            STATE_CURRENTLY_ACTIVE
        }
    }

    @PreferenceEntry("hasLowMemoryTriggeredBefore", defaultBoolean = false)
    internal var hasLowMemoryTriggeredBefore by booleanPreferenceManager

    fun notifyLastAutoLockVaultScreenStopped() {
        timeOfStopOfLastAutoLockActivity = SystemClock.elapsedRealtime()
    }
}
