/*
 * Declares the steps for wiping a user's vault data and supplies clear(), which runs them in one
 * fixed order for every implementation.
 */
package com.zoho.sdk.vault.util

/**
 * Default implementation to clear user vault data
 */

interface IClearCacheHandler {
    fun clearCurrentUserInfoPreference()
    fun clearVaultInfoPreference()
    fun clearUserConfigPreference()
    fun clearLockConfigPreference()
    fun clearAppStatePreference()
    fun clearDefaultSecretTypesIdPreference()
    fun clearDbStatePreference()
    fun clearDatabaseData()
    fun deleteUserFiles()
    fun clearKeyData()
    fun closeVaultSession()
    fun removeCachedVaultReference(): Vault?
    fun resetVaultState(vault: Vault?)
    fun broadcastLogoutEvent()
    /**
     * Preferences are cleared first, then the database and files, then keys. The logout broadcast
     * comes before the cached Vault is dropped.
     */
    fun clear() {
        closeVaultSession()
        clearCurrentUserInfoPreference()
        clearVaultInfoPreference()
        clearUserConfigPreference()
        clearLockConfigPreference()
        clearAppStatePreference()
        clearDefaultSecretTypesIdPreference()
        clearDbStatePreference()
        clearDatabaseData()
        deleteUserFiles()
        clearKeyData()

        broadcastLogoutEvent()

        // The removed reference is kept in a local so the reset, run 500 ms later, still reaches
        // it. clear() returns before that reset runs.
        val vault = removeCachedVaultReference()

        // reset the vault state in the background after a short delay.
        Util.bgThread(500) {
            resetVaultState(vault)
        }
    }
}
