package com.zoho.sdk.vault.providers

import androidx.lifecycle.LiveData
import com.zoho.credentialprovider.core.data.ISiteWithCredentials
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import com.zoho.sdk.vault.db.WebsiteCredentials
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.getAsSharingDetail
import com.zoho.sdk.vault.extensions.map
import com.zoho.sdk.vault.extensions.processInBatch
import com.zoho.sdk.vault.extensions.toURLWithAuthorityPrefixedIfNeeded
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.AvailableSecret
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretUserSharingBody
import com.zoho.sdk.vault.model.TimeInMinutes
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SecretProvider {
    private val fileDataProvider: FileDataProvider

    /**
     * Callback that syncs the fetched available secrets with the local DB on a background thread.
     */
    private fun getAvailableSecretsSyncCallback() = object : VaultCallback<List<AvailableSecret>>(vaultErrorHandler) {
        override fun onSuccess(detail: List<AvailableSecret>?) {
            // The sync touches the DB, so it runs off the callback's thread. A null detail skips
            // the sync, which leaves local secrets untouched rather than treating them all as
            // removed.
            Util.bgThread {
                detail?.let { syncAvailableSecrets(it) }
            }
        }

        // A failed fetch leaves the local secrets as they are; a sync only happens on success.
        override fun onError(vaultResponseException: VaultResponseException) {
            // Do nothing
        }
    }

    /**
     * Syncs all the available secrets present in [allServerSecrets] with the ones present in DB.
     *
     * @param allServerSecrets available secrets present in the server.
     */
    private fun syncAvailableSecrets(allServerSecrets: List<AvailableSecret>) {
        // Copied into a HashSet so removeAll subtracts the server IDs by hash lookup rather than
        // scanning a list once per ID.
        val allSecretIdsInDb = vaultDb.secrets().availableSecretIds().toHashSet()

        /**
         * Secrets no longer present on the server are deleted locally.
         */
        allSecretIdsInDb.removeAll(allServerSecrets.map { it.secretId }.toHashSet())

        // Whatever remains after the subtraction exists locally but not on the server. It is
        // deleted in batches, which keeps each delete statement within the DB's argument limits.
        // When nothing remains, no delete is issued.
        allSecretIdsInDb.processInBatch { subListToDelete ->
            vaultDb.secrets().deleteByIds(subListToDelete)
        }
    }

    /**
     * Fetches the locally stored passwords matching [siteUrl] or, when passed, [credentialIds] and converts them into
     * [WebsiteCredentials]. Note that the password usernames are decrypted.
     *
     * @param siteUrl URL of the site whose passwords are fetched.
     * @param username User name passed on to the returned [WebsiteCredentials].
     * @param credentialIds IDs of the passwords to fetch. If not empty, the passwords are not filtered by URL.
     * @param ensureUpdateAccess If true, only passwords with modify access are fetched.
     */
    suspend fun getCredentialsForSite(
        siteUrl: String?,
        username: String?,
        credentialIds: HashSet<String>?,
        ensureUpdateAccess: Boolean,
    ): ISiteWithCredentials<Passkey, Secret, Secret, Secret> {

        // The URL is parsed even when credential IDs are given, because its authority is still
        // passed to the query; a null or unparsable siteUrl throws here instead of returning an
        // empty result.
        val urlToCheckAsUrl = siteUrl.toURLWithAuthorityPrefixedIfNeeded { }!!

        // Filter by URL only when no credential IDs are passed
        val urlToFilter = if (credentialIds.isNullOrEmpty()) {
            urlToCheckAsUrl
        } else {
            null
        }

        // A null access level applies no access filter, so passwords with read-only access are
        // also returned.
        val accessLevel = if (ensureUpdateAccess) AccessLevel.MODIFY else null
        val secretAttributes = SecretAttributes(
            urlToFilter,
            urlToCheckAsUrl.authority,
            credentialIds,
            null,
            null,
            null,
            accessLevel,
            true,
            null,
            false,
            false
        )
        // The query selects only secret IDs, and the full rows are then loaded by ID in a second
        // step on the IO dispatcher.
        val secretAttributesInDb = getSecretAttributeInDb(secretAttributes, true, null)
        val secretsQueryBuilder = getSecretsQueryBuilder(secretAttributesInDb)
        secretsQueryBuilder.columns(arrayOf("st.secretId"))
        val secretsQuery = secretsQueryBuilder.create()
        val sql = secretsQuery.sql

        d {
            "$sql, argCount: ${secretsQuery.argCount}"
        }

        // Both DB reads run on Dispatchers.IO so the suspending caller's thread is not blocked;
        // the mapping and decryption below run back on the caller's context.
        val secretsWithColumnInfoInternal = withContext(Dispatchers.IO) {
            val secretIds = vaultDb.secrets().getSecretIdsSuspended(secretsQuery)
            vaultDb.secrets().getSecretsByIds(secretIds)
        }
        val secretsAsWebSiteCredentials = secretsWithColumnInfoInternal.map {
            it.getSecret(zuid, true)
        }

        // Decrypt user names of the collected secrets
        decryptUserNames(secretsAsWebSiteCredentials)

        return WebsiteCredentials(
            siteUrl,
            username,
            secretsAsWebSiteCredentials,
        )
    }

    /**
     * Removes the local data and files of a checked-in secret.
     *
     * @param secretId Secret ID whose access would be removed
     */
    internal fun removeAccessToCheckedInSecret(secretId: Long) {
        removeAccessToSecrets(listOf(secretId))
    }

    /**
     * Fetches the secret ID for the checkout request ID.
     *
     * @param requestId ID of the checkout request
     * @return Secret ID, or null if none is found
     */
    internal fun getSecretIdByRequestId(requestId: Long): Long? {
        return vaultDb.secrets().getSecretIdByRequestId(requestId)
    }

    internal fun getSecretByRequestId(requestId: Long): SecretWithColumnInfoInternal? {
        return vaultDb.secrets().getSecretByRequestId(requestId)
    }

    internal fun getSecretInfoById(secretId: Long): SecretInfo {
        return vaultDb.secrets().getSecretInfoById(secretId).secretInfo
    }

    /**
     * Update the local database when a checkout request status changes
     *
     * @param secretId           ID of the secret
     * @param requestId          ID of the request
     * @param requestStatus      The current updated request status for the secret
     * @param checkoutTimeout    Checkout timeout of the request
     */
    internal fun updateAccessRequestStatus(secretId: Long, requestId: Long, requestStatus: RequestStatus, checkoutTimeout: TimeInMinutes?) {
        vaultDb.secrets().updateAccessRequestStatus(secretId, requestId, requestStatus, checkoutTimeout)
    }

    /**
     * Removes access to timed-out secrets by deleting them locally.
     */
    fun removeAccessToTimedOutSecret() {
        // Every secret the DB reports as timed out loses both its DB rows and its files in a
        // single pass.
        val timedOutSecretIds = vaultDb.secrets().getTimedOutSecret()
        removeAccessToSecrets(timedOutSecretIds)
    }

    /**
     * Removes the local data and files of the passed secrets.
     *
     * @param timedOutSecretIds Secret IDs whose access would be removed
     */
    private fun removeAccessToSecrets(timedOutSecretIds: List<Long>) {
        // DB rows are removed before files. If the file deletion fails, the secret is already gone
        // from the DB, so it is no longer listed.
        deletePasswordDataLocally(timedOutSecretIds)
        deleteFilesOfPassword(timedOutSecretIds)
    }

    /**
     * Deletes the [passwordIds] locally from the DB.
     *
     * @param passwordIds Passwords to delete
     */
    private fun deletePasswordDataLocally(passwordIds: List<Long>) {
        // All batches run in one transaction, so either every passed ID is removed or none is,
        // even when the list spans several batches.
        vaultDb.runInTransaction {
            passwordIds.processInBatch {
                vaultDb.secrets().deleteByIds(it)
            }
        }
    }

    /**
     * Delete secret data associated with passed secret IDs from DB.
     *
     * @param passwordsToDeleteLocally IDs of passwords for which data needs to be deleted.
     */
    private fun deletePasswordLocally(passwordsToDeleteLocally: List<Long>) {
        // Unlike deletePasswordDataLocally, this also removes icons and deletes without a
        // surrounding transaction, so a failure part way can leave earlier batches deleted.
        deleteFilesOfPassword(passwordsToDeleteLocally)
        fileDataProvider.deleteSecretIcons(passwordsToDeleteLocally)
        passwordsToDeleteLocally.processInBatch {
            vaultDb.secrets().deleteByIds(it)
        }
    }

    private fun deleteFilesOfPassword(passwordIds: List<Long>) {
        fileDataProvider.deleteFilesOfSecrets(passwordIds)
    }

    /**
     *
     * Shares the secrets to the user groups with the given access levels and stores the updated secrets locally.
     *
     * @param secretsIds                The unique IDs used to identify the secrets to be shared.
     * @param modifiedSharing The list of information about the user groups and their access.
     */
    fun shareSecretsToUserGroup(secretsIds: List<Long>, modifiedSharing: List<Pair<Personnel, AccessLevel>>): LiveData<ApiResponse<Any>> {
        // The sharing body takes secret IDs as strings, so each Long is converted in order, and an
        // empty list sends an empty ID list.
        val secretsIdsAsString = mutableListOf<String>()
        secretsIds.forEach {
            secretsIdsAsString += it.toString()
        }
        val selectedUserGroups = modifiedSharing.getAsSharingDetail()
        // On success the updated secrets returned by the server are stored locally. The details
        // value is asserted non-null, so a success without a body throws inside the mapping.
        return vaultApi.setSecretToUserGroupSharingLive(SecretUserSharingBody(secretsIdsAsString, selectedUserGroups))
                .map(false, null, false, { details ->
                    insertSecrets(details!!.updatedSecrets)
                }) { it }
    }

    /**
     *
     * Shares the secrets to the users with the given access levels and stores the updated secrets locally.
     *
     * @param secretsIds                The unique IDs used to identify the secrets to be shared.
     * @param modifiedSharing The list of information about the users and their access.
     */
    fun shareSecretsToUsers(secretsIds: List<Long>, modifiedSharing: List<Pair<Personnel, AccessLevel>>): LiveData<ApiResponse<Any>> {
        // Converted the same way as in shareSecretsToUserGroup; only the API endpoint and the
        // recipients differ.
        val secretsIdsAsString = mutableListOf<String>()
        secretsIds.forEach {
            secretsIdsAsString += it.toString()
        }
        val selectedUsers = modifiedSharing.getAsSharingDetail()
        // As with group sharing, a successful response must carry details, whose updated secrets
        // replace the local copies.
        return vaultApi.setSecretToUserSharingLive(SecretUserSharingBody(secretsIdsAsString, selectedUsers))
                .map(false, null, false, { details ->
                    insertSecrets(details!!.updatedSecrets)
                }) { it }
    }


}
