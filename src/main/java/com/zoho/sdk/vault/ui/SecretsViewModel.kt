/*
 * Backs a paged list of secrets, builds its screen title and runs trash operations on the selected
 * secrets. The list attributes go in through showSecrets, and the current title is derived from
 * those same attributes. Trash requests take the current selection, post their outcome into a
 * mediator exposed as trashOperationResult, and finish in onTrashOperationProcessed, which shrinks
 * the selection or leaves selection mode. Callers clear a consumed result with
 * resetTrashOperationResult.
 */
package com.zoho.sdk.vault.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.paging.PagedList
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.db.SecretInfoImpl
import com.zoho.sdk.vault.extensions.clone
import com.zoho.sdk.vault.extensions.javaName
import com.zoho.sdk.vault.interfaces.TrashOperationHandler
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.TrashOperation
import com.zoho.sdk.vault.model.TrashOperationResult
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.repository.SecretRepository
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse

open class SecretsViewModel(override val secretProvider: SecretProvider, private val chamberProvider: ChamberProvider) : VaultEntitiesViewModel<SecretInfo, Secret, SecretAttributes>(SecretRepository(secretProvider)), TrashOperationHandler<TrashOperationResult> {

    // Title comes from the chamber name, else the secret type name, else the filter name
    override val currentTitleSwitchMapFunction: (SecretAttributes) -> LiveData<String> =
        { secretAttributes ->
            MediatorLiveData<String>().apply {
                // A chamber id is checked first, so it wins even when a secret type id is also
                // set. With neither id set, the filter name is posted once and no source is added,
                // so that title never changes later.
                if (secretAttributes.chamberId != null) {
                    val chamberNameLive = chamberProvider.getChamberNameLive(secretAttributes.chamberId!!)
                    this.addSource(chamberNameLive) {
                        postValue(it)
                    }
                } else if (secretAttributes.secretTypeId != null) {
                    secretProvider.secretTypeProvider.getSecretTypeNameLive(
                        secretAttributes.secretTypeId!!
                    ).let { secretTypeNameLive ->
                        this.addSource(secretTypeNameLive!!) {
                            postValue(it)
                        }
                    }
                } else {
                    postValue(secretAttributes.secretFilter.javaName)
                }
            }
        }

    private val secrets: LiveData<PagedList<SecretInfo>> = entities

    override fun SecretAttributes.deepCopy(): SecretAttributes {
        return clone
    }

    override fun SecretInfo.deepCopy(): SecretInfo {
        // A SecretInfoImpl is cloned. Anything else is cast to Secret and copied with copy(), so
        // any other SecretInfo implementation fails the cast.
        return (this as? SecretInfoImpl)?.clone ?: (this as Secret).copy()
    }

    fun showSecrets(secretAttributes: SecretAttributes): Boolean {
        return showEntity(secretAttributes)
    }

    override fun applySearchAttributes(
        entityAttributes: SecretAttributes,
        searchString: String?,
        isOnline: Boolean?,
        isApiFetch: Boolean
    ) {
        super.applySearchAttributes(
            entityAttributes,
            searchString,
            isOnline,
            isApiFetch
        )
        // The base search attributes are applied first. The search URL is then cleared, so secret
        // searches never keep one.
        entityAttributes.searchUrl = null
    }

    override fun updateCurrentFreshEntry(attributes: SecretAttributes) {
        secretProvider.updateCurrentListFreshEntry(attributes)
    }

    fun isAllowAddPassword(): Boolean {
        return secretProvider.currentUser.isAllowAddSecrets
    }

    fun isListingTrashedPasswords(): Boolean {
        return getCurrentFilterAttribute()?.secretFilter == SecretFilter.TRASHED
    }

    private val _trashOperationResult = MediatorLiveData<ApiResponse<TrashOperationResult>>()
    val trashOperationResult: LiveData<ApiResponse<TrashOperationResult>>
        get() = _trashOperationResult

    /**
     * This is true only for DELETE or MOVE_TO_TRASH, when the user lacks enterprise deletion
     * rights and at least one selected secret is ENTERPRISE. For example, DELETE by a restricted
     * user with one enterprise secret among three selected gives true. Every other operation gives
     * false.
     */
    fun isAttemptingEnterprisePasswordDeletionWhileRestricted(trashOperation: TrashOperation): Boolean {
        return when(trashOperation) {
            TrashOperation.DELETE, TrashOperation.MOVE_TO_TRASH -> {
                if (!getCurrentUser().isAllowEnterprisePasswordDeletion) {
                    selectedEntities.any {
                        it.classification == Classification.ENTERPRISE
                    }
                } else
                    false
            }
            else -> false
        }
    }

    /**
     * The count and the single name come from the subset filterPasswordsFor returns, not from the
     * whole selection. A name is passed only when exactly one password remains; with three it is
     * null. The shareable flag is true only when some password is shareable and the user is an org
     * user.
     */
    fun getTrashOperationConfirmationMessage(trashOperation: TrashOperation): String {
        val toProcessPasswords = selectedEntities.filterPasswordsFor(trashOperation)
        val toProcessCount = toProcessPasswords.size
        val singlePassword =
            if (toProcessCount == 1) toProcessPasswords.first().name else null
        if (toProcessPasswords.any { it.isShareable } && secretProvider.currentUser.isOrgUser) {
            return getTrashOperationConfirmationMessage(
                trashOperation,
                toProcessCount,
                singlePassword,
                true,
                isAttemptingEnterprisePasswordDeletionWhileRestricted(trashOperation)
            )
        }
        return getTrashOperationConfirmationMessage(
            trashOperation,
            toProcessCount,
            singlePassword,
            false,
            isAttemptingEnterprisePasswordDeletionWhileRestricted(trashOperation)
        )
    }

    /**
     * This uses the same count and single-name rule as the confirmation message, without the
     * shareable or enterprise flags.
     */
    fun getTrashOperationProgressMessage(trashOperation: TrashOperation): String {
        val toProcessPasswords = selectedEntities.filterPasswordsFor(trashOperation)
        val toProcessCount = toProcessPasswords.size
        val singlePassword =
            if (toProcessCount == 1) toProcessPasswords.first().name else null
        return getTrashOperationProgressMessage(
            trashOperation,
            toProcessCount,
            singlePassword
        )
    }

    fun performTrashOperation(trashOperation: TrashOperation) {
        // The whole current selection is handed over, and the result is posted into the mediator
        // that trashOperationResult exposes.
        performTrashOperation(trashOperation, selectedEntities, _trashOperationResult)
    }

    fun resetTrashOperationResult() {
        // Posting null clears the last result, so observers receive null until the next operation
        // posts.
        _trashOperationResult.postValue(null)
    }

    fun getCurrentUser(): CurrentUser {
        return secretProvider.currentUser
    }

    override fun transformTrashOperationResponse(
        trashOperation: TrashOperation,
        response: ApiSuccessResponse<TrashOperationResult>
    ): ApiSuccessResponse<TrashOperationResult> {
        // The response is returned unchanged.
        return response
    }

    override fun onTrashOperationProcessed(
        trashOperation: TrashOperation,
        toProcessPasswordIds: List<Long>,
        processedPasswordIds: List<Long>,
        successMessage: String
    ) {
        super.onTrashOperationProcessed(
            trashOperation,
            toProcessPasswordIds,
            processedPasswordIds,
            successMessage
        )
        // EMPTY_TRASH always ends selection mode. Other operations end it only when the processed
        // count equals the requested count; only sizes are compared, not ids.
        if (trashOperation == TrashOperation.EMPTY_TRASH) {
            isSelectionMode.postValue(false)
        } else {
            if (toProcessPasswordIds.size == processedPasswordIds.size) {
                isSelectionMode.postValue(false)
            } else {
                // With partial success, for example 3 of 5 processed, only the 3 processed secrets
                // are dropped from the selection and the other 2 stay selected. The matches are
                // collected into a new list before removal.
                selectedEntities.filter {
                    processedPasswordIds.contains(it.secretId)
                }.let {
                    selectedEntities.removeAll(it)
                }
            }
        }
    }
}
