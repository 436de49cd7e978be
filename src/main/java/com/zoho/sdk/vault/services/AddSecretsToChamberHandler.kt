/*
 * Adds secrets to an existing chamber, re-encrypting them first when needed, and returns the
 * server result as LiveData. Re-encryption runs when secrets stay in place or when
 * isSharingFolderNow reports a share. Its output is written onto editedFolderInfo before
 * editChamberAppendSecrets is called, so that call must stay last.
 */
package com.zoho.sdk.vault.services

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.model.NewFolderInfo
import com.zoho.sdk.vault.model.ReEncryptedSecretValues
import com.zoho.sdk.vault.rest.ApiResponse

interface AddSecretsToChamberHandler : ChamberManagementHandler {

    fun reEncryptIfNecessaryAndAddSecretsToChamber(chamberId: Long,
                                                   editedFolderInfo: NewFolderInfo,
                                                   staySecretsInPlace: Boolean,
                                                   appendSecretsToChamber: Boolean): LiveData<ApiResponse<Chamber>> {
        if(staySecretsInPlace || isSharingFolderNow(editedFolderInfo)) {
            val reEncryptedSecretValues: MutableList<ReEncryptedSecretValues> = ArrayList()

            // Ids arrive as strings and are parsed to Long. A null id list skips re-encryption but
            // still stores an empty list. A non-numeric id throws NumberFormatException, which
            // this catch does not handle.
            editedFolderInfo.chamberSecretIds?.map(String::toLong)?.run {
                try {
                    chamberProvider.reEncryptionHandler.reEncryptIsSharedFalseEnterpriseSecrets(this, reEncryptedSecretValues)
                } catch (vre: VaultResponseException) {
                    // On a re-encryption failure the provider is never called, and the error
                    // reaches observers through a new LiveData, just as a server response would.
                    val errorReponse: MutableLiveData<ApiResponse<Chamber>> = MutableLiveData()
                    errorReponse.postValue(ApiResponse.createError(vre))
                    return errorReponse
                }
            }
            // The re-encrypted values travel to the provider on the folder info itself, replacing
            // whatever list it held before.
            editedFolderInfo.reEncryptedSecretValues = reEncryptedSecretValues
        }
        return chamberProvider.editChamberAppendSecrets(chamberId, editedFolderInfo, appendSecretsToChamber)
    }

}
