/*
 * Backs a screen for one access request, identified by the request id fixed at construction. Each
 * action asks the provider for a LiveData and attaches it to the matching MediatorLiveData field.
 * It forwards that LiveData's first value with postValue and then detaches it, so each call gives
 * observers one response. The reason text is shared by approve and reject, and is also mapped to
 * the illegal characters it contains for validation.
 */
package com.zoho.sdk.vault.ui

import com.zoho.sdk.vault.extensions.getIllegalCharacters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.zoho.sdk.vault.model.AccessRequestDetails
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.util.Util

class AccessRequestViewModel(
        private val requestId: Long,
        private val accessControlProvider: AccessControlProvider
) : ViewModel() {

    /**
     * Starts as the empty string, so errorInReason has a value to work on before any typing, and
     * approve or reject send that empty text if nothing was entered.
     */
    val reason = MutableLiveData<String>().apply { value = "" }
    /**
     * Recomputed each time reason changes, but only while something observes it; the result is
     * whatever getIllegalCharacters finds against Util.ILLEGAL_CHARACTERS_PATTERN.
     */
    val errorInReason = reason.map {
        it.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN)
    }

    /**
     * Declared as LiveData so callers can only observe; the methods below cast back to
     * MediatorLiveData to attach sources and post values.
     */
    val approveResponse: LiveData<ApiResponse<String>> = MediatorLiveData<ApiResponse<String>>()
    val rejectResponse: LiveData<ApiResponse<String>> = MediatorLiveData<ApiResponse<String>>()
    val cancelResponse: LiveData<ApiResponse<String>> = MediatorLiveData<ApiResponse<String>>()
    val deleteResponse: LiveData<ApiResponse<String>> = MediatorLiveData<ApiResponse<String>>()
    val forceCheckIn: LiveData<ApiResponse<String>> = MediatorLiveData<ApiResponse<String>>()
    val checkIn: LiveData<ApiResponse<String>> = MediatorLiveData<ApiResponse<String>>()
    val checkOut: LiveData<ApiResponse<String>> = MediatorLiveData<ApiResponse<String>>()


    /**
     * Remembers the last source requested, so a later call without refresh makes no new provider
     * request.
     */
    private var accessRequestDetail: LiveData<ApiResponse<AccessRequestDetails>>? = null
    val accessRequestResponse: LiveData<ApiResponse<AccessRequestDetails>> =
            MediatorLiveData<ApiResponse<AccessRequestDetails>>()


    /**
     * Fetches once and reuses the result unless a refresh is asked for. Every call ends by
     * re-posting the current value, if there is one yet (observers take only a response).
     */
    fun getAccessRequestDetails(isRefresh: Boolean) {
        if (accessRequestDetail == null || isRefresh) {
            val source = accessControlProvider.getAccessRequestDetails(requestId)
            accessRequestDetail = source
            // On refresh the new source is attached alongside any earlier one still pending; each
            // removes itself after its first value.
            with(accessRequestResponse as MediatorLiveData<ApiResponse<AccessRequestDetails>>) {
                addSource(source) { response ->
                    removeSource(source)
                    // The detail reaches observers through postValue, so it is set on the main
                    // thread after this callback returns, not within it.
                    postValue(response)
                }
            }
        }
        // Re-post the current value so that observers are notified again
        accessRequestResponse.value?.let { (accessRequestResponse as MediatorLiveData<ApiResponse<AccessRequestDetails>>).postValue(it) }
    }

    fun cancelRequest() {
        // Only the first value of the provider's LiveData is forwarded; later emissions are
        // ignored because the source is removed at once.
        val response = accessControlProvider.cancelRequest(requestId)
        with(cancelResponse as MediatorLiveData<ApiResponse<String>>) {
            addSource(response) { response1 ->
                removeSource(response)
                postValue(response1)
            }
        }
    }

    fun rejectRequest() {
        // Sends the current reason text, the same value errorInReason checks; no check here stops
        // text that contains illegal characters.
        val response = accessControlProvider.rejectAccessRequest(requestId, reason.value)
        (rejectResponse as MediatorLiveData<ApiResponse<String>>).addSource(response) { response1 ->
            (rejectResponse as MediatorLiveData<ApiResponse<String>>).removeSource(response)
            (rejectResponse as MediatorLiveData<ApiResponse<String>>).postValue(response1)
        }
    }

    fun approveRequest() {
        val response = accessControlProvider.approveAccessRequest(requestId, reason.value)
        (approveResponse as MediatorLiveData<ApiResponse<String>>).addSource(response) { response1 ->
            (approveResponse as MediatorLiveData<ApiResponse<String>>).removeSource(response)
            (approveResponse as MediatorLiveData<ApiResponse<String>>).postValue(response1)
        }
    }

    fun forceCheckIn() {
        val response = accessControlProvider.forceCheckIn(requestId)
        (forceCheckIn as MediatorLiveData<ApiResponse<String>>).addSource(response) { response1 ->
            (forceCheckIn as MediatorLiveData<ApiResponse<String>>).removeSource(response)
            (forceCheckIn as MediatorLiveData<ApiResponse<String>>).postValue(response1)
        }
    }

    /**
     * Unlike the other actions, this one targets the given secret id rather than requestId.
     */
    fun checkIn(secretId: Long) {
        val response = accessControlProvider.checkIn(secretId)
        (checkIn as MediatorLiveData<ApiResponse<String>>).addSource(response) { response1 ->
            (checkIn as MediatorLiveData<ApiResponse<String>>).removeSource(response)
            (checkIn as MediatorLiveData<ApiResponse<String>>).postValue(response1)
        }
    }

    fun checkOut() {
        val response = accessControlProvider.checkOut(requestId)
        (checkOut as MediatorLiveData<ApiResponse<String>>).addSource(response) { response1 ->
            (checkOut as MediatorLiveData<ApiResponse<String>>).removeSource(response)
            (checkOut as MediatorLiveData<ApiResponse<String>>).postValue(response1)
        }
    }

    fun deleteMyAccessRequest() {
        // Uses the same one-shot forwarding as the other actions, with the result posted to
        // deleteResponse.
        val response = accessControlProvider.deleteMyRequest(requestId)
        with(deleteResponse as MediatorLiveData<ApiResponse<String>>) {
            addSource(response) { response2 ->
                removeSource(response)
                postValue(response2)
            }
        }
    }
}
