/*
 * Pushes each API response, null included, into the outsideShareKey LiveData with postValue, which
 * may be called from any thread and delivers on the main thread.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.rest.ApiResponse

private class ShareWithThirdPartyResponsePoster(
    private val outsideShareKey: MediatorLiveData<ApiResponse<String>>,
) :
    (ApiResponse<String>?) -> Unit {
    override fun invoke(it: ApiResponse<String>?) = outsideShareKey.postValue(it)
}
