package com.zoho.sdk.vault.providers

import android.annotation.SuppressLint
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretDatum
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.ApiResponses
import com.zoho.sdk.vault.extensions.CollectionsExt
import com.zoho.sdk.vault.extensions.Strings
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.ConsolidatedSharingDetails
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.EditSharingBody
import com.zoho.sdk.vault.model.ElaborateSecretSharingDetails
import com.zoho.sdk.vault.model.FileDetails
import com.zoho.sdk.vault.model.OutsideSharingBody
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.repository.SecretBoundaryCallback
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.VaultCallback
import com.zoho.sdk.vault.ui.OutsiderSharingViewModel
import com.zoho.sdk.vault.util.Util

class SecretProvider(
    val currentUser: CurrentUser,
    val websitesProvider: WebsitesProvider
) {
    fun shareWithThirdParty(shareParams: OutsiderSharingViewModel.ShareParams, mailId: String, comment: String, maxAllowedTime: String): MediatorLiveData<ApiResponse<String>> {
        val liveData = MediatorLiveData<ApiResponse<String>>()
        val secret = shareParams.secret
        val salt = shareParams.salt
        val secureKey = shareParams.secureKey
        val standardFieldList = arrayListOf<OutsideSharingBody.OutsideSharingField>()
        val customFieldList = arrayListOf<OutsideSharingBody.OutsideSharingField>()

        // The !! operators mean every standard field must carry latest encrypted data. A field
        // without it throws here, before any request is made.
        secret.secretFields!!.forEach { secretField ->
            standardFieldList.add(OutsideSharingBody.OutsideSharingField(
                secretField.label,
                secretField.fieldType,
                secretField.secureData!!.latestDataEncrypted!!
            ))
        }

        secret.customData?.fields?.forEach { customField ->
            customFieldList.add(OutsideSharingBody.OutsideSharingField(
                customField.label,
                customField.fieldType,
                customField.secureData.latestDataEncrypted!!
            ))
        }

        val secretData = OutsideSharingBody.OutsideSharingSecretData(standardFieldList)

        // Custom data is encoded only when the secret has any. Otherwise the key auth carries null
        // for it rather than an encoded empty list.
        val encodedSecretData = if (secret.customData != null) {
            val customData = OutsideSharingBody.CustomData(customFieldList)
            Base64.encodeToString(Strings.toVaultApiJson(customData).toByteArray(), Base64.NO_WRAP)
        } else {
            null
        }

        val standardData = Base64.encodeToString(Strings.toVaultApiJson(secretData).toByteArray(), Base64.NO_WRAP)

        // Empty description, note and URL list are sent as null, not as empty values.
        val keyAuth = Strings.toVaultApiJson(
            OutsideSharingBody.KeyAuth(
                secret.name,
                Strings.nullIfEmpty(secret.secretDescription),
                Strings.nullIfEmpty(secret.secretNote?.latestDataEncrypted),
                CollectionsExt.nullIfEmpty(secret.urls),
                standardData!!,
                encodedSecretData
            )
        )

        // The whole key-auth JSON is encrypted with the share's secure key before the request is
        // built. Nothing is posted until this callback runs, so the returned live data stays empty
        // until then.
        keyHandle.cipherOperator.encrypt(keyAuth, secureKey) { encodedKeyAuth ->
            val fileList = arrayListOf<OutsideSharingBody.FileToShare>()

            secret.filesInfo?.forEach { fileInfo ->
                fileList.add(
                    OutsideSharingBody.FileToShare(
                        fileInfo.fileName,
                        fileInfo.fieldName,
                        fileInfo.fileSize,
                        fileInfo.secretId,
                        fileInfo.encryptedFile!!
                    )
                )
            }

            val files = Strings.toVaultApiJson(fileList)

            // The response source is attached only once the encryption callback has run. Each
            // value it emits is copied into the live data returned above.
            val apiResponse = ApiResponses.map(vaultApi.shareToOutsider(
                secret.secretId,
                mailId,
                maxAllowedTime,
                comment,
                "1000",
                salt,
                encodedKeyAuth!!,
                files
            ), errorHandler = { exception ->
                vaultErrorHandler.handleError(exception)
            }) { shareParams.secureKey }

            liveData.addSource(apiResponse) { liveData.value = it }
        }

        return liveData
    }

    @Suppress("DEPRECATION")
    fun fetchChamberSecrets(folderId: Long, secretFilter: SecretFilter? = null, onSuccess: (List<SecretInfo>) -> Unit, onError: (VaultResponseException) -> Unit) {
        val secretAttributes = SecretAttributes(folderId = folderId, includeChamberSecret = true, includeRestrictedSecrets = true)

        // Chamber secrets are fetched without pagination, so page 1 as a refresh returns the full
        // set.
        secretAttributes.setNoPagination()

        secretFilter?.let {
            secretAttributes.setSecretFilter(it)
        }

        fetchSecrets(secretAttributes, 1, true, onSuccess, onError)
    }

    private fun fetchSecrets(secretAttributes: SecretAttributes, currentPageNo: Int, isRefresh: Boolean, onSuccess: (List<SecretInfo>) -> Unit, onError: (VaultResponseException) -> Unit) {
        val boundaryCallback = SecretBoundaryCallback(secretAttributes, this, sessionManager, vaultErrorHandler)
        ApiResponses.enqueue(
            boundaryCallback.fetchEntityFromServer(currentPageNo),
            vaultErrorHandler,
            { secrets ->
                boundaryCallback.insertEntityToDb(secrets)
                // Results are read back from the database after insertion, not taken from the
                // response. The list therefore covers everything stored for these attributes, not
                // just this page.
                val updatedSecrets = boundaryCallback.getEntitiesFromDbInternal()
                // On a refresh the whole stored list is delivered. Otherwise only the tail is
                // delivered, starting at the first end-bound entry that is not an enterprise
                // secret.
                if (isRefresh)
                    onSuccess(updatedSecrets)
                else
                    onSuccess(updatedSecrets.subList(CollectionsExt.first(secretAttributes.endBound!!.filterNot { it.isEnterpriseSecret })!!, updatedSecrets.size))

            }, { onError(it) })
    }

    fun getSecretsToReEncrypt(secretIds: List<Long>): List<SecretWithColumnInfoInternal> {
        // Only non-enterprise secrets are selected for re-encryption.
        return vaultDb.secrets().getSecretsWithFieldInfo(secretIds, Classification.ENTERPRISE, false)
    }

    fun getDefaultNameForPasskey(rpId: String): String {
        // Existing names that start with the relying party id are passed in so the default name
        // can differ from them.
        val secretNames = getSecretNamesStartingWithSearchString(rpId)
        return getCleanSecretName(secretNames, rpId)
    }

    private fun getSecretNamesStartingWithSearchString(searchString: String): List<String> {
        return vaultDb.secrets().getSecretNamesStartingWithSearchString(searchString, currentUser.userId)
    }

    @SuppressLint("DefaultLocale")
    internal fun initializeSecretDetails(quickAddSecretName: String, secret: Secret, onSecretDetailInitializationComplete: () -> Unit) {
        Util.bgThread {
            val matchingSecretNames = getSecretNamesStartingWithSearchString(quickAddSecretName)
            val initSecretDetails = {
                secret.name = getCleanSecretName(matchingSecretNames,  quickAddSecretName.capitalize())
                onSecretDetailInitializationComplete()
            }

            // The name is set only after quick websites are available. If fetching them fails, the
            // same name is still applied and completion is still signalled, so the caller always
            // gets a completion.
            if (websitesProvider.isQuickWebsitesFetched)
                initSecretDetails()
            else
                websitesProvider.fetchWebsites(onComplete = { initSecretDetails() }, errorHandler = {
                    secret.name = getCleanSecretName(matchingSecretNames, quickAddSecretName.capitalize())
                    onSecretDetailInitializationComplete()
                })
        }
    }
    /**
     * Fetches the live updating of secret subtitle.
     * If unable to fetch from DB, fetches from API.
     *
     * @param secretId Id of secret whose subtitle has to be fetched
     * @return Updating subtitle for the given secret.
     *
     * @see getSecretSubtitleLive
     */
    fun getPasswordSubtitleLive(secretId: Long): LiveData<SecretDatum> {
        val mediatorLiveData = MediatorLiveData<SecretDatum>()
        Util.bgThread {
            val subtitleFromDb = vaultDb.secrets().getSecretSubtitleLive(secretId)

            Util.uiThread {
                // The database source is observed on the UI thread. A null subtitle triggers a
                // server fetch of the secret, and the result is expected to reach the same
                // database source.
                mediatorLiveData.addSource(subtitleFromDb) { subtitle ->
                    if (subtitle != null)
                        mediatorLiveData.postValue(subtitle)
                    else
                        getSecret(secretId) { }
                }
            }
        }

        return mediatorLiveData
    }

    /**
     * Gets subtitle for specified secrets from db
     * An api call will be made only if the subtitle is not available in db
     * The callback is invoked only for the secrets whose subtitle is available
     *
     * @param secretIdList secretIds for which subtitle is to be fetched
     * @param valueCallback Callback invoked for the secrets for which subtitle is available
     */
    fun getSecretSubtitleForSecretIds(secretIdList: List<Long>, valueCallback: ValueCallback<List<SecretDatum>>) {
        Util.bgThread {
            val subTitles = vaultDb.secrets().getSecretSubtitleForSecretIds(secretIdList)
            Util.uiThread {
                val idsWithSubtitle = subTitles.map { it.secretId }
                // Secrets missing a subtitle are fetched in the background, but the callback
                // receives only the subtitles found now. Its list may be shorter than the
                // requested ids.
                secretIdList.filterNot { it in idsWithSubtitle }.forEach { getSecret(it) { } }
                valueCallback.onValue(subTitles)
            }
        }
    }

    fun getConsolidatedSecretSharingDetail(secretId: Long): LiveData<ApiResponse<ConsolidatedSharingDetails>> {
        return ApiResponses.detail(vaultApi.getConsolidatedSecretSharingDetail(secretId)) { result ->
            val timedOutOneTimeAccess = result!!.oneTimeAccess?.isNotEmpty() == true
            val timedOutOutside = result.orgUserSharing?.isNotEmpty() == true

            if (!timedOutOneTimeAccess && !timedOutOutside) {
                if (result.ownerDetails.email == currentUser.emailId)
                    vaultDb.secrets().setSharingDirection(secretId, SharingDirection.UNSHARED)
                else
                    removeAccessToSecrets(listOf(secretId))
            }
        }
    }

    fun downloadAndEncryptFiles(secret: Secret, secureKey: String, callback: OnCompleteListener, onErrorListener: OnErrorListener) {
        var error = false
        if (secret.filesInfo != null && secret.filesInfo!!.isNotEmpty()) {
            // All file requests are started at once. Completion is tied to the callback of the
            // last index, not to every file finishing. An earlier file that is still encrypting
            // can therefore finish after onComplete has fired.
            for ((i, fileInfo) in secret.filesInfo!!.withIndex()) {
                val call = vaultApi.getFile(secret.secretId, fileInfo.fileId)
                call.enqueue(object : VaultCallback<FileDetails>(vaultErrorHandler) {
                    override fun onSuccess(data: FileDetails) {
                        val fileDetailsJson = Strings.toVaultApiJson(data)
                        keyHandle.cipherOperator.encrypt(fileDetailsJson, secureKey) { encryptedFileDetails ->
                            fileInfo.encryptedFile = encryptedFileDetails
                            // The last file completes the whole download unless an earlier one failed
                            if (i == secret.filesInfo!!.size - 1 && !error)
                                callback.onComplete()
                        }
                    }

                    // Only the first failure is reported. Later failures are dropped, and once
                    // error is set the last file no longer calls onComplete.
                    override fun onError(exception: VaultResponseException) {
                        if (!error) {
                            error = true
                            onErrorListener.onError(exception)
                        }
                    }
                })
            }
        } else {
            // A secret with no files completes at once, without any request.
            callback.onComplete()
        }
    }

    fun getElaborateSecretSharingDetail(secretId: Long): LiveData<ApiResponse<ElaborateSecretSharingDetails>> {
        return ApiResponses.getDetail(vaultApi.getElaborateSecretSharingDetail(secretId))
    }

    fun editSharingDetails(secretId: Long, editSharingBody: EditSharingBody): LiveData<ApiResponse<String>> {
        return ApiResponses.getSuccessMessage(vaultApi.editSharing(secretId, editSharingBody))
    }
}
