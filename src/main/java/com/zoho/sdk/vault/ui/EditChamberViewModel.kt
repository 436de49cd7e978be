/*
 * Edits an existing folder (chamber): it fills the shared folder form from a live chamber record,
 * then submits the changes. The init blocks copy the chamber's name, description and parent id
 * into the inherited form LiveData once and then detach, so later updates to the record don't
 * overwrite the user's edits. fetchChamberSecrets must succeed before a save is possible, because
 * it fills both the selection and the ids of secrets already in the folder. saveEdits builds the
 * edited folder info on the calling thread, runs the edit in the background and relays its
 * response through a MediatorLiveData.
 */
package com.zoho.sdk.vault.ui

import com.zoho.sdk.vault.extensions.isMine

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map

import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.model.NewFolderInfo
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.services.ChamberEditHandler
import com.zoho.sdk.vault.util.Util

open class EditChamberViewModel(application: Application, private val folderId: Long, override val chamberProvider: ChamberProvider) : ChamberManagementViewModel(chamberProvider, application), ChamberEditHandler {
    private val currentChamberLive = chamberProvider.getLiveChamberById(folderId)
    private val secretProvider get() = chamberProvider.secretProvider
    /**
     * Stays null until fetchChamberSecrets succeeds, and save readiness and the non-sharable
     * filter both depend on it.
     */
    private var currentChamberSecretIds : ArrayList<Long>? = null
    override fun isFolderAdd(): Boolean = false

    override val currentChamberToEdit: Chamber?
        get() = currentChamberLive.value

    /**
     * Keeps the sources the superclass adds, then follows the live chamber as well; a missing
     * chamber maps to UNSHARED.
     */
    override fun supplyToSharingDirection(mediatorLiveData: MediatorLiveData<SharingDirection>) {
        super.supplyToSharingDirection(mediatorLiveData)
        mediatorLiveData.addSource(currentChamberLive) { chamber ->
            val sharingDirection = (chamber?.sharingDirection)
                    ?: SharingDirection.UNSHARED
            mediatorLiveData.postValue(sharingDirection)
        }
    }

    init {
        run {
            // Removing the source inside its own callback means only the first delivered chamber
            // value, even a null one, is copied into the form.
            val folderNameLive = folderName as MediatorLiveData<String>
            folderNameLive.addSource(currentChamberLive) { currentChamberToEdit ->
                folderName.postValue(currentChamberToEdit?.name)
                folderNameLive.removeSource(currentChamberLive)
            }
        }

        run {
            val folderDescriptionLive = folderDescription as MediatorLiveData<String>
            folderDescriptionLive.addSource(currentChamberLive) { currentChamberToEdit ->
                folderDescription.postValue(currentChamberToEdit?.description)
                folderDescriptionLive.removeSource(currentChamberLive)
            }
        }

        run {
            val parentFolderIdLive = parentFolderId as MediatorLiveData<Long?>
            parentFolderIdLive.addSource(currentChamberLive) { currentChamberToEdit ->
                parentFolderId.postValue(currentChamberToEdit?.parentChamberId)
                parentFolderIdLive.removeSource(currentChamberLive)
            }
        }
    }

    /**
     * True only once the chamber is loaded and isMine holds for the current user; a null chamber
     * gives false.
     */
    val isReParentingAllowed: LiveData<Boolean> = currentChamberLive.map { currentChamberToEdit ->
        currentChamberToEdit?.let {
            it.isMine(currentUser.userId)
        } ?: false
    }

    override fun isFolderReadyToSave(): Boolean =
        super.isFolderReadyToSave() && currentChamberToEdit != null && currentChamberSecretIds != null

    fun fetchChamberSecrets(onSuccess: (List<SecretInfo>) -> Unit, onError: (VaultResponseException) -> Unit){
        secretProvider.fetchChamberSecrets(folderId, onSuccess = { secretInfos ->
            selectedPasswords.postValue(ArrayList(secretInfos))
            currentChamberSecretIds = ArrayList(secretInfos.map { it.id })
            onSuccess(secretInfos)
        }) { onError(it) }
    }

    /**
     * Drops secrets already in this folder from the non-sharable list; while the folder's secret
     * ids are still unknown (null), no secret is dropped.
     */
    override fun getSelectedSecretsNonSharableByMe() = super.getSelectedSecretsNonSharableByMe().filter { currentChamberSecretIds?.contains(it.id)?.not() ?: true}

    /**
     * folderName.value is force-unwrapped, so call this only after isFolderReadyToSave has passed,
     * as saveEdits does.
     */
    private fun getEditedFolderInfo(): NewFolderInfo {
        return chamberProvider.getNewFolderInfo(
                folderName.value!!,
                folderDescription.value,
                selectedPasswords.map { it.secretId },
                parentFolder.value?.chamberId,
                isCloningParentSharing(),
                isShowParentOwnerChildFoldersOwnerInfoMessage.value,
                isSharingToParentOwner())
    }

    /**
     * Returns null when the folder isn't ready to save; otherwise it returns a LiveData at once
     * and fills it when the background edit responds.
     */
    fun saveEdits(): LiveData<ApiResponse<Chamber?>>? {
        return if (isFolderReadyToSave()) {
            val editedFolderInfo = getEditedFolderInfo()
            val data = MediatorLiveData<ApiResponse<Chamber?>>()
            Util.bgThread {
                val isVaultKnownSourceOfTruth = true
                // isShared is read from the chamber that was loaded when the save began, and that
                // chamber is non-null because the readiness check required it.
                val source = reEncryptIfNecessaryAndEditChamber(folderId, editedFolderInfo, currentChamberToEdit!!.isShared, isVaultKnownSourceOfTruth)
                // addSource has to run on the main thread, so the result of the background call is
                // handed back to the UI thread before it is attached.
                Util.uiThread {
                    data.addSource(source) { response -> data.postValue(response as ApiResponse<Chamber?>) }
                }
            }
            data
        } else {
            null
        }
    }

}
