/*
 * Holds the details-screen state for the one secret given by secretId. It keeps a lazily created
 * LiveData of the decrypted secret and actionApiResponse, a single stream that carries the results
 * of trash, check-out, check-in and refresh calls. getSecretLive must have been called and have
 * published a non-null secret before any action method runs, because they read it through
 * getSecret. Each API LiveData is attached to actionApiResponse as a one-shot source that detaches
 * itself on its first emission.
 */
package com.zoho.sdk.vault.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.decrypt
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.interfaces.TrashOperationHandler
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.TrashOperation
import com.zoho.sdk.vault.model.TrashOperationResult
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.apiSuccessResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.map
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Util

class SecretDetailsViewModel(
    val secretId: Long,
    val sessionManager: SessionManager,
    override val secretProvider: SecretProvider,
    private val accessControlProvider: AccessControlProvider
) : ViewModel(), TrashOperationHandler<String> {

    var isFromTrash = false

    private lateinit var secretLiveData: MediatorLiveData<Secret>
    val actionApiResponse = MediatorLiveData<ApiResponse<String>>()

    /**
     * Keeps the success wrapper but swaps its payload for the response message, or an empty string
     * when the message is null, so every trash result fits ApiResponse<String>.
     */
    override fun transformTrashOperationResponse(
        trashOperation: TrashOperation,
        response: ApiSuccessResponse<TrashOperationResult>
    ): ApiSuccessResponse<String> = response.apiSuccessResponse { response.message.orEmpty() }

    /**
     * Throws if nothing has been published yet, or if the last emission was null because the vault
     * was closed or the row was missing.
     */
    private fun getSecret(): Secret = secretLiveData.value!!

    fun getSecretLive(): LiveData<Secret> {
        // Only the first call starts loading. Later calls return the same LiveData, so the
        // database source is attached once per ViewModel.
        if (::secretLiveData.isInitialized.not()) {
            secretLiveData = MediatorLiveData()
            loadSecret(secretLiveData,true)
        }
        return secretLiveData
    }

    private fun loadSecret(
        mutableLiveData: MediatorLiveData<Secret>,
        isReadOnly: Boolean
    ) {
        // The database LiveData is obtained on a background thread, but addSource and value
        // assignment must run on the main thread, hence the hop back.
        Util.bgThread {
            val data = secretProvider.vaultDb.secrets().secretWithColumnInfoLive(secretId)
            Util.uiThread {
                // When set, the next decrypted secret is not published
                var isSkipNextUpdate = false
                mutableLiveData.addSource(data) { secret ->
                    if (secret != null && sessionManager.isVaultOpenForAccess()) {
                        secret.decrypt(secretProvider, isReadOnly, false, true) { secret1, onVaultNeeded ->
                            if (secret1.isTrashed) this.isFromTrash = true
                            if (!isSkipNextUpdate) {
                                mutableLiveData.value = secret1
                            }
                            // The flag is read before it is overwritten. So a callback reporting
                            // onVaultNeeded as true suppresses only the next decrypted result,
                            // after which the flag is recomputed.
                            isSkipNextUpdate = onVaultNeeded
                        }
                    } else {
                        mutableLiveData.value = null
                    }
                }
            }
        }
    }

    fun movePasswordToTrash() =
        performTrashOperation(
            TrashOperation.MOVE_TO_TRASH,
            getSecret(),
            actionApiResponse
        )

    fun restorePasswordFromTrash() =
        performTrashOperation(
            TrashOperation.RESTORE_FROM_TRASH,
            getSecret(),
            actionApiResponse
        )

    fun deleteSecret() =
        performTrashOperation(TrashOperation.DELETE, getSecret(), actionApiResponse)

    private fun <T> addSourceToActionApiResponse(source: LiveData<T>, onChanged: (T) -> Unit) {
        val actionApiResponse = actionApiResponse
        actionApiResponse.addSource(source) {
            // Removing the source before forwarding means each API call delivers at most one
            // result; any later emission from the same LiveData is ignored.
            actionApiResponse.removeSource(source)
            onChanged(it)
        }
    }

    fun checkOut(accessRequestId: Long) {
        addSourceToActionApiResponse(accessControlProvider.checkOut(accessRequestId)) {
            actionApiResponse.value = it
        }
    }

    fun checkIn() {
        addSourceToActionApiResponse(accessControlProvider.checkIn(secretId)) {
            actionApiResponse.value = it
        }
    }

    fun refreshSecret() {
        val fetchSecretApi = secretProvider.fetchSecret(secretId)
        // With access control configured and a request id present, the request details are fetched
        // first, and the secret is refetched only when that request is in CHECK_OUT status.
        // Otherwise the secret is fetched directly.
        if (getSecret().isAccessControlConfiguredForSecret && getSecret().accessRequestId != null) {
            addSourceToActionApiResponse(
                accessControlProvider.getAccessRequestDetails(
                    getSecret().accessRequestId!!
                )
            ) {
                // Only the outcome is forwarded; the payload is replaced by an empty string, so
                // observers see the status but not the request details.
                actionApiResponse.value = it.map { "" }
                if (it is ApiSuccessResponse && it.data?.status == RequestStatus.CHECK_OUT) {
                    addSourceToActionApiResponse(fetchSecretApi) { fetchSecretResponse ->
                        actionApiResponse.value = fetchSecretResponse.map { "" }
                    }
                }
            }
        } else {
            addSourceToActionApiResponse(fetchSecretApi) {
                actionApiResponse.value = it.map { "" }
            }
        }
    }

    fun toggleIsFavourite(
        onSuccessListener: OnSuccessListener? = null,
        onErrorListener: OnErrorListener? = null,
    ) {
        // Sends the negation of the currently published favourite flag. The result reaches the
        // given listeners, not actionApiResponse.
        secretProvider.markAsFavourite(
            getSecret().secretId,
            !getSecret().isFavourite,
            onSuccessListener,
            onErrorListener
        )
    }
}
