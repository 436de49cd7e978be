/*
 * Caches the LiveData of three sharing requests for one secret, so repeated calls reuse the same
 * result rather than asking again, and isRetry forces a new request. Consolidated details flow
 * through one long-lived MediatorLiveData, so its observers stay attached across retries.
 * Elaborate details and edits replace their cached LiveData, so after a retry the caller must
 * observe the newly returned object.
 */
package com.zoho.sdk.vault.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.zoho.sdk.vault.model.ConsolidatedSharingDetails
import com.zoho.sdk.vault.model.EditSharingBody
import com.zoho.sdk.vault.model.ElaborateSecretSharingDetails
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.rest.ApiResponse

open class EditConsolidatedSharingViewModel(private val secretId: Long, private val secretProvider: SecretProvider) : ViewModel(){

    private var consolidatedSharingDetail:MediatorLiveData<ApiResponse<ConsolidatedSharingDetails>>? = null
    private var elaborateSecretSharingDetails : LiveData<ApiResponse<ElaborateSecretSharingDetails>>? = null

    private var editSharingDetail:LiveData<ApiResponse<String>>? = null

    fun getConsolidatedSharingDetails(isRetry:Boolean):LiveData<ApiResponse<ConsolidatedSharingDetails>>{
        if (consolidatedSharingDetail == null || isRetry){
            if (consolidatedSharingDetail ==null){
                consolidatedSharingDetail = MediatorLiveData()
            }
            // Each retry adds the new request as another source of the same mediator without
            // removing earlier ones.
            consolidatedSharingDetail!!.addSource(secretProvider.getConsolidatedSecretSharingDetail(secretId)){response->
                consolidatedSharingDetail?.postValue(response)
            }
        }

        return consolidatedSharingDetail!!
    }

    fun getElaborateSharingDetails(isRetry: Boolean):LiveData<ApiResponse<ElaborateSecretSharingDetails>>{
        if (elaborateSecretSharingDetails == null|| isRetry){
            elaborateSecretSharingDetails = secretProvider.getElaborateSecretSharingDetail(secretId)
        }
        return elaborateSecretSharingDetails!!
    }

    /**
     * If a cached result exists and isRetry is false, editSharingBody is ignored and the earlier
     * edit's LiveData is returned.
     */
    fun editSharingDetails(editSharingBody: EditSharingBody, isRetry: Boolean):LiveData<ApiResponse<String>>{
        if (editSharingDetail ==null || isRetry){
            editSharingDetail = secretProvider.editSharingDetails(secretId,editSharingBody)
        }
        return editSharingDetail!!
    }

}
