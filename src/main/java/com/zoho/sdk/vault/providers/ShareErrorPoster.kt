/*
 * Wraps a VaultResponseException in an error ApiResponse and posts it to the mediator. It uses
 * postValue, so it may be called from any thread.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.rest.ApiResponse

internal class ShareErrorPoster(private val mediatorLiveData: MediatorLiveData<ApiResponse<Any>>) :
    (VaultResponseException) -> Unit {

    override fun invoke(it: VaultResponseException) {
        mediatorLiveData.postValue(ApiResponse.createError<Any>(it))
    }
}
