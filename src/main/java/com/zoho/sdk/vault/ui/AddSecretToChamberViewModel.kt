/*
 * Adds the chosen secrets to an existing folder. It waits for the folder's chamber to load and
 * copies its name, description and parent into a NewFolderInfo with the selected secret ids. It
 * then runs the re-encryption-aware add on a background thread and relays that add's responses
 * through one MediatorLiveData.
 */
package com.zoho.sdk.vault.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData

import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.services.AddSecretsToChamberHandler
import com.zoho.sdk.vault.util.Util

open class AddSecretToChamberViewModel(
    override val chamberProvider: ChamberProvider,
    application: Application
) : AndroidViewModel(application), AddSecretsToChamberHandler {

    fun addPasswordsToFolder(
        folderId: Long,
        selectedPasswords: List<SecretInfo>,
        isAssociatedSecretsFreshFetched: Boolean
    ): MediatorLiveData<ApiResponse<Chamber>> {
        val chamberLiveData = chamberProvider.getLiveChamberById(folderId)

        val responseData = MediatorLiveData<ApiResponse<Chamber>>()
        // Null emissions are skipped, so nothing happens until the chamber exists locally.
        responseData.addSource(chamberLiveData) {
            it?.let {
                // Only the first loaded chamber is needed
                responseData.removeSource(chamberLiveData)
                val newFolderInfo = chamberProvider.getNewFolderInfo(
                    it.name,
                    it.description,
                    selectedPasswords.map { secretInfo -> secretInfo.secretId },
                    it.parentChamberId)

                Util.bgThread {
                    // The chamber's isShared flag decides whether re-encryption is considered for
                    // the added secrets.
                    val liveData = reEncryptIfNecessaryAndAddSecretsToChamber(folderId, newFolderInfo, it.isShared, isAssociatedSecretsFreshFetched)
                    Util.uiThread {
                        responseData.addSource(liveData) { apiResponse -> responseData.postValue(apiResponse) }
                    }
                }
            }
        }

        // Returned at once; it stays empty until the chamber loads and the add reports back.
        return responseData
    }
}
