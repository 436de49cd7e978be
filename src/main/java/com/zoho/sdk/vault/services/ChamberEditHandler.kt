/*
 * Edits a chamber, re-encrypting its secrets when they stay in place or when the folder is being
 * shared now, and then calls editChamber. The order is fixed: re-encryption fills a list, the list
 * is set on editedFolderInfo, and only then does the provider send the edit. A
 * VaultResponseException during re-encryption ends the call with an error LiveData instead.
 */
package com.zoho.sdk.vault.services

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.model.NewFolderInfo
import com.zoho.sdk.vault.model.ReEncryptedSecretValues
import com.zoho.sdk.vault.rest.ApiResponse

interface ChamberEditHandler : ChamberManagementHandler {

    fun reEncryptIfNecessaryAndEditChamber(chamberId: Long, editedFolderInfo: NewFolderInfo,
                                           staySecretsInPlace: Boolean, moveSharedChamberToDifferentStatus: Boolean):
            LiveData<ApiResponse<Chamber>> {

        // With staySecretsInPlace false and no sharing flag true, the edit goes out unchanged and
        // any earlier reEncryptedSecretValues stay as they were.
        if(staySecretsInPlace || isSharingFolderNow(editedFolderInfo)) {
            val reEncryptedSecretValues: MutableList<ReEncryptedSecretValues> = ArrayList()

            // run receives the parsed List<Long>, and the re-encryption handler fills
            // reEncryptedSecretValues in place.
            editedFolderInfo.chamberSecretIds?.map(String::toLong)?.run {
                try {
                    chamberProvider.reEncryptionHandler.reEncryptIsSharedFalseEnterpriseSecrets(this, reEncryptedSecretValues)
                } catch (vre: VaultResponseException) {
                    val errorReponse: MutableLiveData<ApiResponse<Chamber>> = MutableLiveData()
                    errorReponse.postValue(ApiResponse.createError(vre))
                    return errorReponse
                }
            }

            editedFolderInfo.reEncryptedSecretValues = reEncryptedSecretValues
        }
        return chamberProvider.editChamber(chamberId, editedFolderInfo, moveSharedChamberToDifferentStatus)
    }
}
