package com.zoho.sdk.vault.preference

import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.interfaces.LockConfig
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.providers.session.SessionManager

/**
 * Shared preference keys and operations for [LockConfig].
 *
 * **@suppress** Internal class. No need to create object outside this SDK
 */
internal class LockConfigPref(
    preferenceName: String, keyHandle: KeyHandle
) : VaultBasePreference(preferenceName, keyHandle), LockConfig {
    /**
     * Lock settings are stored with plain keys and plain values.
     */
    override fun isEncryptedKey(): Boolean = false
    override fun isEncryptedValue(): Boolean = false

    companion object {
        /**
         * For zuid 42 the file is "42_vaultSettingsPref", one per user.
         */
        private const val PREFERENCE_NAME_SUFFIX = "_vaultSettingsPref"
        internal fun getInstance(zuid: Long, keyHandle: KeyHandle) =
            LockConfigPref(getPreferenceName(zuid), keyHandle)

        internal fun getPreferenceName(
            zuid: Long
        ) = "${zuid}${PREFERENCE_NAME_SUFFIX}"
    }

    private val staySignedInForReferenceTimeDelegate = longPreferenceManager

    /**
     * -1 marks that no reference time has been recorded yet.
     */
    @PreferenceEntry(value = "staySignedInForReferenceTime", defaultLong = -1L)
    override var staySignedInForReferenceTime by staySignedInForReferenceTimeDelegate

    private val _staySignedInForDelegate = longPreferenceManager

    /**
     * -1 means no stay-signed-in duration has been set.
     */
    @PreferenceEntry(value = "stay_signed_in_for", defaultLong = -1L)
    private var _staySignedInFor by _staySignedInForDelegate

    override var staySignedInFor: Long
        get() = _staySignedInFor
        set(value) {
            // The reference time is stamped before the duration is stored, so every stored
            // duration is measured from the moment it was set.
            staySignedInForReferenceTime = System.currentTimeMillis()
            _staySignedInFor = value
        }

    private val isLockOnExitDelegate = booleanPreferenceManager

    @PreferenceEntry(value = "is_lock_on_exit",  defaultBoolean = false)
    override var isLockOnExit by isLockOnExitDelegate

    private val isLockOnScreenLockDelegate = booleanPreferenceManager

    @PreferenceEntry(value = "is_auto_lock_on_screen_lock",  defaultBoolean = true)
    override var isLockOnScreenLock by isLockOnScreenLockDelegate

    /**
     * The stored auto lock timeout.
     */
    override val autoLockTimeOut: Long
        get() = autoLockTimeOutInPreference

    /**
     * Sets the auto lock timeout after notifying the session manager of user activity.
     * @param value Auto lock timeout in milliseconds.
     * @param sessionManager Session manager to notify.
     */
    fun setAutoLockTimeOut(value: Long, sessionManager: SessionManager) {
        // The user is marked active before the new timeout is stored, so the idle timer restarts
        // rather than locking at once under the new value.
        sessionManager.notifyUserActiveIfInForeground("autoLockTimeOut set", true)
        autoLockTimeOutInPreference = value
    }

    private val autoLockTimeOutInPreferenceDelegate = longPreferenceManager

    /**
     * Defaults to 300000 ms, which is five minutes.
     */
    @PreferenceEntry(value = "auto_lock_timeout", defaultLong = 300000L)
    var autoLockTimeOutInPreference by autoLockTimeOutInPreferenceDelegate

    private val clearClipboardTimeoutDelegate = longPreferenceManager

    /**
     * The time in milliseconds after which the clipboard is cleared.
     */
    @PreferenceEntry(value = "clear_clipboard_timeout",  defaultLong = 120000L)
    override var clearClipboardTimeout by clearClipboardTimeoutDelegate

}
