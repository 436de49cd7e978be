/*
 * Wipes one user's locally stored vault data, keyed by zuid. Each clear method deletes that user's
 * preference file, database, vault files or master key, and IClearCacheHandler.clear calls them in
 * a fixed order. closeVaultSession and broadcastLogoutEvent are empty here, so this handler only
 * removes local state and drops the cached Vault reference.
 */
package com.zoho.sdk.vault.util

import android.content.Context
import android.os.Build
import com.zoho.sdk.vault.model.UserFiles
import com.zoho.sdk.vault.preference.AppStatePref
import com.zoho.sdk.vault.preference.CurrentUserInfoPref
import com.zoho.sdk.vault.preference.DefaultSecretTypesIdPref
import com.zoho.sdk.vault.preference.LockConfigPref
import com.zoho.sdk.vault.preference.UserConfigPref
import com.zoho.sdk.vault.preference.VaultInfoPref
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.security.crypto.MasterKeys

internal class ForceClearCacheHandler(
    private val zuid: Long,
    context: Context
) : IClearCacheHandler {

    /**
     * The application context is held instead of the given one, so the handler does not keep an
     * activity alive.
     */
    private val applicationContext: Context = context.applicationContext

    private fun deletePreferenceByName(name: String) {
        // On API 24 and above the whole preference file is deleted. Below that it can only be
        // emptied, so an empty file stays on disk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Util.applicationContext.deleteSharedPreferences(name)
        } else {
            applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
        }
    }

    override fun clearCurrentUserInfoPreference(): Unit = deletePreferenceByName(CurrentUserInfoPref.getPreferenceName(zuid))

    override fun clearVaultInfoPreference(): Unit = deletePreferenceByName(VaultInfoPref.getPreferenceName(zuid))

    override fun clearUserConfigPreference(): Unit = deletePreferenceByName(UserConfigPref.getPreferenceName(zuid))

    override fun clearLockConfigPreference(): Unit = deletePreferenceByName(LockConfigPref.getPreferenceName(zuid))

    override fun clearAppStatePreference(): Unit = deletePreferenceByName(AppStatePref.getPreferenceName(zuid))

    override fun clearDefaultSecretTypesIdPreference(): Unit = deletePreferenceByName(DefaultSecretTypesIdPref.getPreferenceName(zuid))

    /**
     * The database state preference is named through Vault rather than a preference class, but it
     * is removed in the same way.
     */
    override fun clearDbStatePreference(): Unit = deletePreferenceByName(Vault.getDbPreferenceName(zuid))

    override fun clearDatabaseData() {
        applicationContext.deleteDatabase(Vault.getDbName(zuid))
    }

    override fun deleteUserFiles() {
        val userFiles = UserFiles(applicationContext, zuid)
        userFiles.deleteAllVaultFiles()
    }

    /**
     * Removes both the key-map preference and the master key stored under this user's alias.
     */
    override fun clearKeyData() {
        deletePreferenceByName(KeyHandle.getKeyMapPreferenceName(zuid))
        MasterKeys.removeKey(KeyHandle.getMasterKeyAlias(zuid))
    }

    override fun closeVaultSession(){
    }

    /**
     * Returns the Vault cached for this zuid, or null if there was none. clear() keeps this
     * reference so it can still reset the Vault after it leaves the cache.
     */
    override fun removeCachedVaultReference() : Vault? {
        return Vault.removeCachedVaultReference(zuid)
    }

    /**
     * A null vault, as from an empty cache, leaves nothing to reset.
     */
    override fun resetVaultState(vault: Vault?) {
        vault?.resetVaultState(true)
    }

    override fun broadcastLogoutEvent() {
    }
}
