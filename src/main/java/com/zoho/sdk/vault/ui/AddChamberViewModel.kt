/*
 * Builds a new folder from the form state inherited from ChamberManagementViewModel and either
 * submits it directly, returning the server response as LiveData, or hands it to a foreground
 * service. Both paths first check isFolderReadyToSave and then build the same NewFolderInfo
 * through getNewFolderInfo, so they send identical data. isReEncryptionNeeded lets the caller see
 * ahead of time whether any selected secret will block plain sharing.
 */
package com.zoho.sdk.vault.ui

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.NewFolderInfo
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.services.ChamberAddHandler
import com.zoho.sdk.vault.services.FolderAddService
import com.zoho.sdk.vault.util.Util

open class AddChamberViewModel(application: Application, final override val chamberProvider: ChamberProvider) :
    ChamberManagementViewModel(chamberProvider, application), ChamberAddHandler {

    override fun isFolderAdd(): Boolean = true

    // Sharing a folder with enterprise secrets that are not shareable requires re-encryption
    fun isReEncryptionNeeded(): Boolean {
        // A null sharing direction falls through to false, as if unshared.
        sharingDirection.value?.let { direction ->
            when (direction) {
                // An unshared folder never needs re-encryption, whatever secrets are selected.
                SharingDirection.UNSHARED -> {
                }
                else -> {
                    selectedPasswords.forEach {
                        if (it.classification == Classification.ENTERPRISE && !it.isShareable) {
                            // Stops at the first enterprise secret that is not shareable; one is
                            // enough.
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns null when the form is not ready, so callers must check before observing.
     */
    fun addFolder(): LiveData<ApiResponse<Chamber>>? {
        if (isFolderReadyToSave()) {
            val newFolderInfo = getNewFolderInfo()

            val responseLiveData = MediatorLiveData<ApiResponse<Chamber>>()
            // The add runs off the main thread, and the observer is attached back on the UI thread
            // because MediatorLiveData.addSource must be called on the main thread.
            Util.bgThread {
                val liveData = reEncryptIfNecessaryAndAddChamber(newFolderInfo, true)
                Util.uiThread {
                    responseLiveData.addSource(liveData) {
                        responseLiveData.postValue(it)
                    }
                }
            }

            return responseLiveData
        }
        return null
    }

    /**
     * folderName.value!! throws if no name is set; both callers reach here only after
     * isFolderReadyToSave passes.
     */
    private fun getNewFolderInfo(): NewFolderInfo =
        chamberProvider.getNewFolderInfo(
            folderName.value!!,
            folderDescription.value,
            selectedPasswords.map { it.secretId },
            parentFolder.value?.chamberId,
            isCloningParentSharing(),
            isShowParentOwnerChildFoldersOwnerInfoMessage.value,
            isSharingToParentOwner()
        )

    fun addFolderInService(): Boolean {
        if (isFolderReadyToSave()) {
            val newFolderInfo = getNewFolderInfo()
            // True means the service was started, not that the folder was created.
            FolderAddService.startServiceForeground(requireContext(), newFolderInfo, chamberProvider.zuid)
            return true
        }
        return false
    }
}
