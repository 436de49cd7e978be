package com.zoho.sdk.vault.providers

import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.IMetaData
import com.zoho.sdk.vault.db.RecentlyUsedSecretsEntry
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.detail
import com.zoho.sdk.vault.extensions.toJson
import com.zoho.sdk.vault.extensions.upset
import com.zoho.sdk.vault.model.DeleteSecretsDetail
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.TrashEntry
import com.zoho.sdk.vault.model.UpdateTrashRequestBody
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SecretProvider {

    /**
     * Before caching, some values of each entity need to be decrypted.
     * We take care of it here.
     */
    suspend fun <EncryptedEntity : IMetaData, DbCacheEntity> decryptForPreCache(
            getSecretsToCache: suspend () -> List<EncryptedEntity>,
            getValuesToDecrypt: (EncryptedEntity) -> List<String>,
            transformAndAddToList: (ArrayList<DbCacheEntity>, EncryptedEntity, String, Int) -> Unit
    ): List<DbCacheEntity>? = withContext(Dispatchers.Default) {
        // Returns null, not an empty list, when the vault is closed. Callers therefore cannot tell
        // this case apart from having nothing to cache.
        if (!sessionManager.isVaultOpenForAccess()) return@withContext null

        // The entities to cache are fetched on the IO dispatcher, while decryption stays on
        // Default.
        val encryptedEntities = withContext(Dispatchers.IO) {
            getSecretsToCache()
        }
        if (encryptedEntities.isEmpty()) return@withContext null
        val cacheEntities = ArrayList<DbCacheEntity>()
        // Each entity is decrypted in its own coroutine on the Default dispatcher. awaitAll() must
        // complete before the list is returned, because results reach cacheEntities only through
        // decryptEntity.
        encryptedEntities.map {
            async {
                decryptEntity(getValuesToDecrypt, it, this@SecretProvider, transformAndAddToList, cacheEntities)
            }
        }.awaitAll()
        cacheEntities
    }

    /**
     * This bridges the callback to a suspend call. Every path of the callback version must call
     * onComplete exactly once, or the coroutine is resumed twice or never.
     */
    private suspend fun cachePasskeyMetadataInDb(): Int? = suspendCoroutine {
        cachePasskeyMetadataInDb { itemsCached -> it.resume(itemsCached) }
    }

    /**
     * The callback receives null when the vault is not open, 0 when no passkey is left uncached,
     * and otherwise the result of the UI-thread task.
     */
    private fun cachePasskeyMetadataInDb(onComplete: (itemsCached: Int?) -> Unit) {
        if (!sessionManager.isVaultOpenForAccess()) {
            onComplete(null)
            return
        }
        Util.bgThread {
            val passkeysNotCached = vaultDb.secrets().getPasskeyDataNotCached()
            if (passkeysNotCached.isEmpty()) {
                onComplete(0)
                return@bgThread
            }
            // The uncached passkeys are read on a background thread, then their caching is handed
            // to the UI thread.
            Util.uiThread(cachePasskeyMetadataUiTask(passkeysNotCached, this@SecretProvider, onComplete))
        }
    }

    /**
     * Just a wrapper over [insertSecrets].
     * @see insertSecrets
     */
    fun insertSecret(
        secret: Secret,
        secretAttributes: SecretAttributes? = null,
        isApiResponse: Boolean = true,
        hasMoreSecrets: Boolean = true,
        isRefresh: Boolean = false,
        isHasLogoInfo: Boolean = true,
        associatedChamberIds: Collection<Long>? = null
    ) {
        insertSecrets(arrayListOf(secret), secretAttributes, isApiResponse, hasMoreSecrets, isRefresh, isHasLogoInfo,
            associatedChamberIds)
    }

    /**
     * Fetch secret from VaultApi and cache it in database.
     * @param secretId [Long]
     * @return [LiveData]*/
    fun fetchSecret(secretId: Long): LiveData<ApiResponse<Secret>> {
        return vaultApi.getSecret(secretId).detail {
            // The non-null assertion throws if the API delivers a null secret.
            insertSecret(it!!)
        }
    }

    /**
     * Updating [Secret.isTrashed] field to true in LocalDB, and updating in server side too.
     * @param passwordIds [List]
     * @return [LiveData]
     */
    fun moveToTrash(passwordIds: List<Long>): LiveData<ApiResponse<List<TrashEntry>>> = passwordIds.map {
        TrashEntry(true, it)
    }.updatedTrash()

    /**
     * Updating [Secret.isTrashed] field to false in LocalDB, and updating in server side too.
     * @param passwordIds [List]
     * @return [LiveData]
     */
    fun restoreFromTrash(passwordIds: List<Long>): LiveData<ApiResponse<List<TrashEntry>>> = passwordIds.map {
        TrashEntry(false, it)
    }.updatedTrash()

    /**
     * Update the trashed state of the secrets in Database.
     * @return [LiveData]
     */
    private fun List<TrashEntry>.updatedTrash() : LiveData<ApiResponse<List<TrashEntry>>> {
        val updateTrashRequestBody = UpdateTrashRequestBody(this)
        return vaultApi.updatedTrash(updateTrashRequestBody).detail {
            // The split uses the isTrashed values in the server response, not the requested ones,
            // so the local state follows what the server actually applied.
            it!!.filter { it.isTrashed }.map { it.secretId }.let { trashedPasswordIds ->
                it.filter { !it.isTrashed }.map { it.secretId }.let { restoredPasswordIds ->
                    vaultDb.secrets().markAsTrashed(trashedPasswordIds)
                    vaultDb.secrets().markAsRestoredFromTrashed(restoredPasswordIds)

                    // Once the trash flags are updated, trashed secrets the current user has no
                    // access to are removed from the local database. This must run after
                    // markAsTrashed so newly trashed ids are included.
                    val trashedPasswordIdsWithNoAccess = vaultDb.secrets()
                            .getTrashedPasswordIdsWithNoAccess(currentUserId)

                    deletePasswordLocally(trashedPasswordIdsWithNoAccess)
                }
            }
        }
    }

    /**
     * Empty the trash in remote and
     * delete all trashed items in local database.
     * @return [LiveData]
     */
    fun emptyTrash(): LiveData<ApiResponse<DeleteSecretsDetail>> {
        return vaultApi.emptyTrash().detail { deleteSecretsDetail ->
            val passwordsToDeleteLocally = deleteSecretsDetail!!.deletedSecretIds
            deletePasswordLocally(passwordsToDeleteLocally)
            // The returned detail carries only the deleted ids.
            DeleteSecretsDetail(deletedSecretIds = passwordsToDeleteLocally)
        }
    }

    /**
     * Performs delete API, with [secretIds] as a JSON String.
     * @param secretIds [List]
     */
    fun deleteSecrets(secretIds: List<Long>): LiveData<ApiResponse<DeleteSecretsDetail>> {
        val secretIdsJson = secretIds.map { it.toString() }.toJson()
        return vaultApi.deleteSecrets(secretIdsJson).detail { deleteSecretsDetail ->
            if (deleteSecretsDetail!!.deletedSecretIds.isEmpty()) {
                val errorMessage = context.resources.getQuantityString(
                        R.plurals.error_secret_deletion_failed,
                        deleteSecretsDetail.unDeletedSecretIds.size)
                throw VaultResponseException(errorMessage)
            }
            val passwordsToDeleteLocally = deleteSecretsDetail.deletedSecretIds
            deletePasswordLocally(passwordsToDeleteLocally)
        }
    }

    /**
     * Marks the secret as favourite in local database
     * @param secretId Long
     * @param isFavourite Boolean
     */
    internal fun markSecretAsFavourite(secretId: Long, isFavourite: Boolean) {
        Util.bgThread {
            vaultDb.secrets().markAsFavourite(secretId, isFavourite)
        }
    }

    fun markAsRecentlyAccessed(secretId: Long) {
        Util.bgThread {
            // The entry is written on a background thread, so the database is never touched from
            // the caller's thread.
            val mostRecentTimeStamp = vaultDb.recentlyUsedSecretEntry().getMostRecentTimeStamp() ?: System.currentTimeMillis()

            // The new entry gets a timestamp one below the value returned by
            // getMostRecentTimeStamp(). If that value is 1000, the entry is stored with 999. On an
            // empty table it falls back to the current time minus 1 ms.
            val recentlyUsedSecretEntry = RecentlyUsedSecretsEntry(secretId, mostRecentTimeStamp.dec())
            vaultDb.recentlyUsedSecretEntry().upset(vaultDb, recentlyUsedSecretEntry)
        }
    }

    @Throws(VaultResponseException::class)
    private suspend fun preFetchPasskeysForAutofill() = suspendCoroutine<Unit> {
        vaultApi.getSecrets(true, 0, -1, null, SecretFilter.PASSKEY.code, null, null)
            .enqueue(preFetchPasskeysCallback(it, this, vaultErrorHandler))
    }
}
