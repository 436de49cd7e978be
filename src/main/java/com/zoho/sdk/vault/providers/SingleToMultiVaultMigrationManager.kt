/*
 * Copies one user's lock settings out of the old single-user settings store into that vault's lock
 * config, then erases the old preference files, the old database and the old file folders.
 * `migrate` reads every old value before calling `clearOldData`, because clearing wipes the store
 * those values come from. `OldSettingsPreference` reads the old settings file through annotated,
 * delegated properties, each with its own key and default. `getSingleUserOnlyAead` is separate
 * from this flow: it builds a Tink `Aead` from the fixed key names of the single-user key store.
 */
package com.zoho.sdk.vault.providers

import android.content.Context
import androidx.annotation.Keep
import com.google.crypto.tink.Aead
import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.preference.BooleanPreferenceManager
import com.zoho.sdk.vault.preference.LockConfigPref
import com.zoho.sdk.vault.preference.LongPreferenceManager
import com.zoho.sdk.vault.preference.VaultBasePreference
import com.zoho.sdk.vault.security.crypto.CryptoUtil
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.Vault
import java.io.IOException
import java.security.GeneralSecurityException

internal object SingleToMultiVaultMigrationManager {

    /**
     * Built lazily on first use, so the old settings file is opened only when migration runs, and
     * one instance serves both the copy and the clear.
     */
    private val oldSettingsPref by lazy {
        OldSettingsPreference.getInstance("vaultSettingsPref")
    }

    internal fun migrate(zuid: Long) {
        val vault = Vault.getVault(zuid)
        // The cast requires the vault's lock config to be a `LockConfigPref`; any other
        // implementation throws `ClassCastException` before anything is copied.
        val pref = vault.lockConfig as LockConfigPref
        pref.isLockOnExit = oldSettingsPref.isLockOnExit
        pref.isLockOnScreenLock = oldSettingsPref.isLockOnScreenLock
        // If the old key was never written, this copies the annotated default, `TIME_5_MINUTES`
        // (300,000 ms).
        pref.autoLockTimeOutInPreference = oldSettingsPref.autoLockTimeOut
        pref.clearClipboardTimeout = oldSettingsPref.clearClipboardTimeout
        pref.staySignedInFor = oldSettingsPref.staySignedInFor
        // Must come after every copy above, since it clears the old store they read from.
        clearOldData(vault)
    }

    private fun clearOldData(vault: Vault) {
        oldSettingsPref.clearAll()
        deletePreference("vaultUserPref")
        deletePreference("vaultDataBase_pref")
        deletePreference("vaultAppPref")
        deletePreference("default_secret_types_ids")
        // Unlike the preference files, which are emptied but left in place, the old database file
        // is deleted.
        Util.applicationContext.deleteDatabase("vaultDataBase")
        vault.fileDataProvider.deletePreMultiUserVaultSDKFileFolders()
    }

    /**
     * `clear()` followed by `apply()` empties every key of the named private preference file
     * asynchronously; the file itself stays on disk.
     */
    private fun deletePreference(preferenceName: String) {
        Util.applicationContext
            .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    fun getSingleUserOnlyAead(): Aead {
        // Any failure while loading the key surfaces as the declared `IOException` or
        // `GeneralSecurityException`; the three names select the key store used before multi-user
        // support.
        return CryptoUtil.getAead(
            keyNameInPreference = "_zoho_vault_security_master_key_",
            preferenceName = "vault_keys_map_pref",
            masterKeyAlias = "export_passphrase_key"
        )
    }

    /**
     * Using only for migration purpose
     */
    @Keep
    private class OldSettingsPreference(preferenceName : String) : VaultBasePreference(preferenceName,null) {

        /**
         * Both flags stay false and are returned by the overrides below, so this store's keys and
         * values are treated as not encrypted.
         */
        private var isEncryptedKey = false

        private var isEncryptedValue = false

        /**
         * Written only by the `staySignedInFor` setter in this class; the default of -1 matches
         * `STAY_SIGNED_IN_FOR_EVER`.
         */
        @PreferenceEntry(value = "staySignedInForReferenceTime", defaultLong = STAY_SIGNED_IN_FOR_EVER)
        internal var staySignedInForReferenceTime by longPreferenceManager

        @PreferenceEntry(value = "stay_signed_in_for", defaultLong = STAY_SIGNED_IN_FOR_EVER)
        private var _staySignedInFor by longPreferenceManager

        @PreferenceEntry(value = "is_lock_on_exit", defaultBoolean = false)
        var isLockOnExit by booleanPreferenceManager

        @PreferenceEntry(value = "is_auto_lock_on_screen_lock", defaultBoolean = true)
        var isLockOnScreenLock by booleanPreferenceManager

        @PreferenceEntry(value = "auto_lock_timeout", defaultLong = TIME_5_MINUTES)
        var autoLockTimeOut by longPreferenceManager

        @PreferenceEntry(value = "clear_clipboard_timeout", defaultLong = TIME_2_MINUTES)
        var clearClipboardTimeout by longPreferenceManager

        override fun isEncryptedKey() = isEncryptedKey

        override fun isEncryptedValue() = isEncryptedValue

        /**
         * The getter returns the stored value as is; the setter stamps the current time into
         * `staySignedInForReferenceTime` before storing, while migration only reads.
         */
        var staySignedInFor: Long
            get() = _staySignedInFor
            set(value) {
                staySignedInForReferenceTime = System.currentTimeMillis()
                _staySignedInFor = value
            }

        /**
         * `TIME_1_DAY` works out to 24 × 60 × 60 × 1000 = 86,400,000 ms, and
         * `STAY_SIGNED_IN_FOR_EVER` and `NEVER_AUTO_LOCK` share the value -1.
         */
        companion object {

            /**
             * Returns a new instance on each call; the outer lazy property keeps the one actually
             * used.
             */
            fun getInstance(preferenceName: String): OldSettingsPreference {
                return OldSettingsPreference(preferenceName)
            }

            /**
             * [TIME_10_SECONDS] is denoting millis equivalent of 10 seconds
             */
            const val TIME_10_SECONDS = 10000L

            /**
             * [TIME_1_MINUTES] is denoting millis equivalent of 1 minutes
             */
            const val TIME_1_MINUTES = 60_000L

            /**
             * [TIME_2_MINUTES] is denoting millis equivalent of 2 minutes
             */
            const val TIME_2_MINUTES = 120_000L

            /**
             * [TIME_5_MINUTES] is denoting millis equivalent of 5 minutes
             */
            const val TIME_5_MINUTES = 300_000L

            /**
             * [TIME_1_DAY] is denoting millis equivalent of 1 day
             */
            const val TIME_1_DAY = 24L * 60 * 60 * 1000

            /**
             * [STAY_SIGNED_IN_FOR_EVER] constant value used for denoting never
             * automatically sign out vault sdk
             */
            const val STAY_SIGNED_IN_FOR_EVER: Long = -1L

            /**
             * [NEVER_AUTO_LOCK] is denoting never automatically lock vault sdk
             */
            const val NEVER_AUTO_LOCK: Long = -1L
        }
    }
}
