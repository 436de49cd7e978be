/*
 * Shares one secret with an outside recipient in two stages. First the secret provider prepares
 * the sharing parameters on a background thread. Those parameters are then passed to the
 * provider's third-party share call, and that call's result is republished on outsideShareKey. The
 * prepared parameters are kept in one LiveData and reused by later shares unless a retry is
 * requested.
 */
package com.zoho.sdk.vault.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.model.TimeInMinutes
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.apiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Util

class OutsiderSharingViewModel(val secretId: Long, val secretProvider: SecretProvider) :
    ViewModel() {

    private var shareParams: MutableLiveData<ApiResponse<ShareParams>>? = null

    val outsideShareKey: LiveData<ApiResponse<String>> = MediatorLiveData()
    var selectedSharingTimeInMinutes = TimeInMinutes(30L)
        private set

    fun reset() {
        (outsideShareKey as MediatorLiveData).value = null
    }

    private fun prepareSecretForSharing(isRetry: Boolean): LiveData<ApiResponse<ShareParams>> {
        // Preparation runs once per view model, and later calls reuse the cached LiveData unless
        // isRetry forces a fresh request.
        if (shareParams == null || isRetry) {
            if (shareParams == null) {
                shareParams = MutableLiveData()
            }
            // Clearing the value to null hides any stale result, because shareWithOutsider ignores
            // null until a background callback posts a new response.
            shareParams!!.value = null
            Util.bgThread {
                secretProvider.prepareSecretForThirdPartySharing(
                    secretId,
                    { shareParams!!.postValue(ApiResponse.createSuccess(it, null)) },
                    { shareParams!!.postValue(ApiResponse.createError(it)) }
                )
            }
        }
        return shareParams!!
    }

    fun shareWithOutsider(mailId: String, comment: String, maxAllowedTime: String, isRetry: Boolean) {
        val data = prepareSecretForSharing(isRetry)
        (outsideShareKey as MediatorLiveData).addSource(data) {
            if (it == null) return@addSource
            (outsideShareKey as MediatorLiveData).removeSource(data)
            if (it is ApiSuccessResponse) {
                val result = secretProvider.shareWithThirdParty(it.data!!, mailId, comment, maxAllowedTime)
                (outsideShareKey as MediatorLiveData).addSource(result) { v ->
                    (outsideShareKey as MediatorLiveData).postValue(v)
                }
            } else if (it is ApiErrorResponse) {
                (outsideShareKey as MediatorLiveData).postValue(it.apiErrorResponse())
            }
        }
    }

    data class ShareParams(
        val secret: Secret,
        val outsideSharingKey: String,
        val secureKey: String,
        val salt: String,
        private val iteration: Long
    )

    companion object

}
