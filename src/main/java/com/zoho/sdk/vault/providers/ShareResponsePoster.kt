/*
 * Posts each share response to the mediator unchanged, null included, using postValue, which works
 * from background threads.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.rest.ApiResponse

internal class ShareResponsePoster(private val mediatorLiveData: MediatorLiveData<ApiResponse<Any>>) :
    (ApiResponse<Any>?) -> Unit {
    override fun invoke(response: ApiResponse<Any>?) {
        mediatorLiveData.postValue(response)
    }
}
