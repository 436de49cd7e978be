/*
 * Wipes a user's cached vault data. ZVaultSdk.clearAllSecretData runs on the calling thread. A
 * background thread then deletes stored secrets, the database key, fetch timestamps and vault
 * files, removes the file key, and finally posts onComplete to the UI thread.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.ZVaultSdk
import com.zoho.sdk.vault.db.VaultDatabase
import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.util.Util

class SecretDeletionHandler internal constructor(private val offlineFilesHandler: OfflineFilesHandler, internal val vaultDb: VaultDatabase, internal val dbStatePref: DbStatePref) {

    internal val keyHandle get() = offlineFilesHandler.keyHandle
    internal val userFiles get() = offlineFilesHandler.userFiles

    fun clearAllSecretData(onComplete: (() -> Unit)?) {
        ZVaultSdk.clearAllSecretData(keyHandle.zuid)
        Util.bgThread {
            clearSecretCache()
            onComplete?.let {
                Util.uiThread(it)
            }
        }
    }

    fun clearSecretCache() {
        vaultDb.secrets().deleteAllSecrets()

        // Clearing the key also resets the in-memory database Aead that KeyHandle holds.
        keyHandle.clearDBKeyInPreference()

        dbStatePref.secretsFetchTime = 0
        dbStatePref.passkeysFetchTime = 0
        dbStatePref.passkeysCacheTime = 0

        userFiles.deleteAllVaultFiles()

        keyHandle.clearFileKeyInPreference()

        dbStatePref.websiteIconLastFetchTime = null
    }
}
