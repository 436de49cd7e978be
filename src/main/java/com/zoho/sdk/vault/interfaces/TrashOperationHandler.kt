/*
 * Decides which secrets the current user may move to trash, restore, delete forever or clear out
 * by emptying trash, builds the dialog, button and progress texts for each case, and runs the
 * request through the secret provider. Callers start with one of the public performTrashOperation
 * overloads, which check or filter the staged secrets and pass ids to the private overload. That
 * overload picks a provider call and message builders for the operation and turns the reply into a
 * TrashOperationResult of processed and unprocessed ids. It then posts a transformed response into
 * the caller's MediatorLiveData, after the onTrashOperationProcessed hook has run.
 */
package com.zoho.sdk.vault.interfaces

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.isDeletableByMe
import com.zoho.sdk.vault.extensions.isRestorableByMe
import com.zoho.sdk.vault.extensions.map
import com.zoho.sdk.vault.extensions.setValueTo
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.TrashOperation
import com.zoho.sdk.vault.model.TrashOperationResult
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.apiSuccessResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Util

/**
 * T is the response type the implementer exposes; every posted success result goes through
 * transformTrashOperationResponse to become an ApiResponse<T>.
 */
interface TrashOperationHandler<T> {
    val secretProvider: SecretProvider
    /**
     * This is a function, not a stored value, so each permission check reads whatever user the
     * provider holds at that moment.
     */
    private fun getCurrentUser(): CurrentUser = secretProvider.currentUser

    /**
     * Moving needs the secret not yet trashed and restoring needs it trashed, on top of the user
     * checks from the imported extensions. The when is exhaustive, so adding a TrashOperation
     * value forces a new branch here and in the other when blocks below.
     */
    fun SecretInfo.canPerform(trashOperation: TrashOperation): Boolean {
        return when (trashOperation) {
            TrashOperation.EMPTY_TRASH -> isDeletableByMe(getCurrentUser())
            TrashOperation.DELETE -> isDeletableByMe(getCurrentUser())
            TrashOperation.MOVE_TO_TRASH -> !isTrashed && isDeletableByMe(getCurrentUser())
            TrashOperation.RESTORE_FROM_TRASH -> isTrashed && isRestorableByMe(getCurrentUser())
        }
    }

    /**
     * Keeps only the secrets the current user can act on, in input order; for example, staging
     * three secrets for MOVE_TO_TRASH where one is already trashed leaves at most two. EMPTY_TRASH
     * always yields an empty list, so the list overload sends no ids for it, and its request
     * ignores ids anyway.
     */
    fun List<SecretInfo>.filterPasswordsFor(trashOperation: TrashOperation): List<SecretInfo> {
        val result = ArrayList<SecretInfo>()
        when (trashOperation) {
            TrashOperation.EMPTY_TRASH -> {
                return result
            }
            else -> {
                for (secretInfo in this) {
                    if (secretInfo.canPerform(trashOperation)) {
                        result.add(secretInfo)
                    }
                }
            }
        }
        return result
    }

    /**
     * Called once in each result callback of the private performTrashOperation; for every
     * operation but EMPTY_TRASH it runs after onTrashOperationProcessed and receives a response
     * already carrying the success message.
     */
    fun transformTrashOperationResponse(trashOperation: TrashOperation, response: ApiSuccessResponse<TrashOperationResult>): ApiSuccessResponse<T>

    /**
     * Receives the ids requested, the ids reported as processed and the chosen full or partial
     * message; the default does nothing, and it is not called for EMPTY_TRASH.
     */
    fun onTrashOperationProcessed(trashOperation: TrashOperation, toProcessPasswordIds: List<Long>, processedPasswordIds: List<Long>, successMessage: String) {
    }

    /**
     * The named single-secret wording needs both count 1 and a non-null name; count 1 without a
     * name falls back to the count text. containsPersonalPasswordWithShares switches only the
     * multi-secret delete and move texts, and isEnterpriseUser switches both restore texts.
     */
    fun getTrashOperationConfirmationMessage(trashOperation: TrashOperation, count: Int, passwordName: String?, isEnterpriseUser: Boolean, containsPersonalPasswordWithShares: Boolean): String {
        return when (trashOperation) {
            TrashOperation.EMPTY_TRASH -> Util.getString(R.string.empty_trash_confirmation_message)
            TrashOperation.DELETE -> {
                if (count == 1 && passwordName != null) {
                    Util.getString(R.string.secret_list_fragment_delete_secret_message, passwordName)
                } else {
                    if (containsPersonalPasswordWithShares) {
                        Util.getString(R.string.secret_list_fragment_delete_non_enterprise_secrets_message, count)
                    } else {
                        Util.getString(R.string.secret_list_fragment_delete_secrets_message, count)
                    }
                }
            }
            TrashOperation.MOVE_TO_TRASH -> {
                if (count == 1 && passwordName != null) {
                    Util.getString(R.string.move_secret_to_trash_confirmation_message, passwordName)
                } else {
                    if (containsPersonalPasswordWithShares) {
                        Util.getString(R.string.move_non_enterprise_secrets_to_trash_confirmation_message, count)
                    } else {
                        Util.getString(R.string.move_secrets_to_trash_confirmation_message, count)
                    }
                }
            }
            TrashOperation.RESTORE_FROM_TRASH -> {
                if (count == 1 && passwordName != null) {
                    if (isEnterpriseUser) {
                        Util.getString(R.string.restore_secret_from_trash_confirmation_message, passwordName)
                    } else {
                        Util.getString(R.string.restore_secret_from_trash_confirmation_message_for_personal_user, passwordName)
                    }
                } else {
                    if (isEnterpriseUser) {
                        Util.getString(R.string.restore_secrets_from_trash_confirmation_message, count)
                    } else {
                        Util.getString(R.string.restore_secrets_from_trash_confirmation_message_for_personal_user, count)
                    }
                }
            }
        }
    }

    /**
     * Returns a string resource id rather than text, leaving resolution to the caller.
     */
    fun getTrashOperationPositiveButtonResId(trashOperation: TrashOperation): Int {
        return when (trashOperation) {
            TrashOperation.EMPTY_TRASH -> R.string.empty_trash_cta
            TrashOperation.DELETE -> R.string.delete_forever_cta
            TrashOperation.MOVE_TO_TRASH -> R.string.move_secret_to_trash_cta
            TrashOperation.RESTORE_FROM_TRASH -> R.string.restore_secret_from_trash_cta
        }
    }

    /**
     * Same single-versus-count rule as the confirmation text, with no enterprise or sharing
     * variants; EMPTY_TRASH ignores count and name.
     */
    fun getTrashOperationProgressMessage(trashOperation: TrashOperation, count: Int, passwordName: String?): String {
        return when (trashOperation) {
            TrashOperation.EMPTY_TRASH -> Util.getString(R.string.empty_trash_progress_message)
            TrashOperation.DELETE -> {
                if (count == 1 && passwordName != null) {
                    Util.getString(R.string.secret_list_deleting_secret_progress_message, passwordName)
                } else {
                    Util.getString(R.string.secret_list_deleting_secrets_progress_message, count)
                }
            }
            TrashOperation.MOVE_TO_TRASH -> {
                if (count == 1 && passwordName != null) {
                    Util.getString(R.string.move_secret_to_trash_progress_message, passwordName)
                } else {
                    Util.getString(R.string.move_secrets_to_trash_progress_message, count)
                }
            }
            TrashOperation.RESTORE_FROM_TRASH -> {
                if (count == 1 && passwordName != null) {
                    Util.getString(R.string.restore_secret_from_trash_progress_message, passwordName)
                } else {
                    Util.getString(R.string.restore_secrets_from_trash_progress_message, count)
                }
            }
        }
    }

    /**
     * EMPTY_TRASH is rejected with an exception because it acts on the whole trash. A failed
     * permission check posts an error response instead of throwing, so observers see it like any
     * other failure and no request is made.
     */
    fun performTrashOperation(trashOperation: TrashOperation, secretInfo: SecretInfo, trashOperationResult: MediatorLiveData<ApiResponse<T>>) {
        if (trashOperation == TrashOperation.EMPTY_TRASH) {
            throw IllegalArgumentException("EMPTY_TRASH cannot be performed on individual password")
        }
        if (!secretInfo.canPerform(trashOperation)) {
            trashOperationResult.postValue(ApiErrorResponse(VaultResponseException(Util.getString(R.string.common_insufficient_permission_error))))
        } else {
            performTrashOperation(trashOperation, secretInfo.name, listOf(secretInfo.secretId), trashOperationResult)
        }
    }

    /**
     * Unlike the single-secret overload, secrets the user cannot act on are dropped quietly here
     * rather than reported as an error.
     */
    fun performTrashOperation(trashOperation: TrashOperation, secretsStagedForTrashOperation: List<SecretInfo>, trashOperationResult: MediatorLiveData<ApiResponse<T>>) {
        val toProcessPasswords = secretsStagedForTrashOperation.filterPasswordsFor(trashOperation)
        // A name is kept only when exactly one secret survives filtering; staging two where one is
        // filtered out still gets the named wording.
        val passwordName = if (toProcessPasswords.size == 1) toProcessPasswords.first().name else null
        val passwordIds = toProcessPasswords.map { it.secretId }
        performTrashOperation(trashOperation, passwordName, passwordIds, trashOperationResult)
    }

    /**
     * Picks a full-success message builder, a partial-success builder and a request function for
     * the operation, then sends the request and posts the outcome when it arrives.
     */
    private fun performTrashOperation(trashOperation: TrashOperation, passwordName: String?, toProcessPasswordIds: List<Long>, trashOperationResult: MediatorLiveData<ApiResponse<T>>) {
        // Declared without initializers, so the compiler checks that every when branch below
        // assigns all three exactly once.
        val getLocalMessage: (String?, Int) -> String
        val getLocalPartialSuccessMessage: (String?, Int, Int) -> String
        val trashOperationApiResponse: (List<Long>) -> (LiveData<ApiResponse<TrashOperationResult>>)
        when (trashOperation) {
            TrashOperation.EMPTY_TRASH -> {
                // No local message is needed because the EMPTY_TRASH result is posted without one.
                getLocalMessage = { _, _ -> "" }
                getLocalPartialSuccessMessage = { _, _, _ -> "" }
                trashOperationApiResponse = { _ ->
                    secretProvider.emptyTrash().map { detail ->
                        TrashOperationResult(trashOperation, detail?.deletedSecretIds ?: emptyList(), detail?.unDeletedSecretIds ?: emptyList())
                    }
                }
            }
            TrashOperation.DELETE -> {
                // The plural follows the processed count, which equals the requested count
                // whenever this builder is chosen.
                getLocalMessage = { passwordName, count -> Util.applicationContext.resources.getQuantityString(R.plurals.secret_deleted_success_toast, count) }
                // Formatted with the processed count, e.g. 2 when 2 of 3 requested ids went
                // through.
                getLocalPartialSuccessMessage = { passwordName, securedProcessedCount, securedToProcessCount ->
                    Util.getString(R.string.secret_list_fragment_delete_secret_partial_success_message, securedProcessedCount)
                }
                // A missing detail or missing id lists are read as empty, so a null detail counts
                // as nothing processed.
                trashOperationApiResponse = ({ passwordIds ->
                    secretProvider.deleteSecrets(passwordIds).map { detail ->
                        TrashOperationResult(trashOperation, detail?.deletedSecretIds ?: emptyList(), detail?.unDeletedSecretIds ?: emptyList())
                    }
                })
            }
            TrashOperation.MOVE_TO_TRASH -> {
                getLocalMessage = { passwordName, count -> Util.applicationContext.resources.getQuantityString(R.plurals.move_secret_to_trash_success_toast, count) }
                getLocalPartialSuccessMessage = { passwordName, securedProcessedCount, securedToProcessCount ->
                    Util.getString(R.string.move_secret_to_trash_partial_success_message, securedProcessedCount)
                }
                // Success is judged from each returned entry's trash flag rather than from a
                // separate status list.
                trashOperationApiResponse = ({ passwordIds ->
                    secretProvider.moveToTrash(passwordIds).map { entries ->
                        val trashEntries = entries!!
                        // Entries now in trash were processed; the rest were not
                        TrashOperationResult(trashOperation,
                                trashEntries.filter { it.isTrashed }.map { it.secretId },
                                trashEntries.filter { !it.isTrashed }.map { it.secretId })
                    }
                })
            }
            TrashOperation.RESTORE_FROM_TRASH -> {
                getLocalMessage = { passwordName, count -> Util.applicationContext.resources.getQuantityString(R.plurals.restore_secret_from_trash_success_toast, count) }
                getLocalPartialSuccessMessage = { passwordName, securedProcessedCount, securedToProcessCount ->
                    Util.getString(R.string.restore_secret_from_trash_partial_success_message, securedProcessedCount)
                }
                // Same approach as the move branch, with the trash flag read the other way round.
                trashOperationApiResponse = ({ passwordIds ->
                    secretProvider.restoreFromTrash(passwordIds).map { entries ->
                        val trashEntries = entries!!
                        // Entries no longer in trash were processed; the rest were not
                        TrashOperationResult(trashOperation,
                                trashEntries.filter { !it.isTrashed }.map { it.secretId },
                                trashEntries.filter { it.isTrashed }.map { it.secretId })
                    }
                })
            }
        }
        // Taken from the ids actually sent, after filtering, so the partial check compares against
        // what was requested.
        val toProcessCount = toProcessPasswordIds.size
        trashOperationApiResponse(toProcessPasswordIds).setValueTo(
                trashOperationResult) { response, data ->
            val processedPasswordIds = response.data!!.processedPasswordIds
            val securedProcessedCount = processedPasswordIds.size
            // EMPTY_TRASH skips the message and the hook and hands the provider response straight
            // to the transformer.
            if (trashOperation == TrashOperation.EMPTY_TRASH) {
                data.postValue(transformTrashOperationResponse(TrashOperation.EMPTY_TRASH, response))
            } else {
                // Example: 3 ids sent and 3 processed gives the plural full-success text, while 2
                // processed gives the partial text formatted with 2. If filtering left no ids,
                // both counts are 0 and the full-success text is used.
                val successMessage = if (securedProcessedCount == toProcessCount) {
                    getLocalMessage(passwordName, securedProcessedCount)
                } else {
                    getLocalPartialSuccessMessage(passwordName, securedProcessedCount, toProcessCount)
                }
                // The hook runs before the response is posted, so any state it updates is already
                // changed when the new value is posted.
                onTrashOperationProcessed(trashOperation, toProcessPasswordIds, processedPasswordIds, successMessage)
                // apiSuccessResponse rebuilds the response with the success message, passing the
                // TrashOperationResult data through an identity lambda.
                data.postValue(transformTrashOperationResponse(trashOperation, response.apiSuccessResponse(successMessage) { it }))
            }
        }
    }
}
