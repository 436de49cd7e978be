/*
 * Creates a chamber and re-encrypts its secrets first only when the folder is being shared now.
 * The re-encrypted values are stored on newFolderInfo before addChamber reads it. A re-encryption
 * error returns early with an error LiveData and never reaches addChamber.
 */
package com.zoho.sdk.vault.services

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.model.NewFolderInfo
import com.zoho.sdk.vault.model.ReEncryptedSecretValues
import com.zoho.sdk.vault.rest.ApiResponse

interface ChamberAddHandler : ChamberManagementHandler {

    fun reEncryptIfNecessaryAndAddChamber(newFolderInfo: NewFolderInfo, isInANewChamber: Boolean): LiveData<ApiResponse<Chamber>> {
        if (isSharingFolderNow(newFolderInfo)) {
            val reEncryptedSecretValues: MutableList<ReEncryptedSecretValues> = ArrayList()

            // A null chamberSecretIds skips re-encryption but still stores an empty list, and each
            // id must parse as a Long.
            newFolderInfo.chamberSecretIds?.map(String::toLong)?.run {
                try {
                    chamberProvider.reEncryptionHandler.reEncryptIsSharedFalseEnterpriseSecrets(this, reEncryptedSecretValues)
                } catch (vre: VaultResponseException) {
                    // postValue is used so the error is delivered even when this runs off the main
                    // thread.
                    val errorReponse: MutableLiveData<ApiResponse<Chamber>> = MutableLiveData()
                    errorReponse.postValue(ApiResponse.createError(vre))
                    return errorReponse
                }
            }
            newFolderInfo.reEncryptedSecretValues = reEncryptedSecretValues
        }
        return chamberProvider.addChamber(newFolderInfo, isInANewChamber)
    }

}
