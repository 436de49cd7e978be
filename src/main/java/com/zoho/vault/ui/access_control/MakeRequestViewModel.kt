/*
 * Holds the form state of an access request for one secret and works out from it whether the form
 * may be submitted. The reason feeds errorInReason and futureTime feeds timeError. These two, with
 * the later, date-set and time-set flags, are the five sources merged into readyToSubmit.
 * requestAccess reads the current values, calls the provider and forwards the first reply into
 * makeAccessRequestResponse.
 */
package com.zoho.vault.ui.access_control

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.zoho.sdk.vault.model.FutureTime
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.rest.ApiResponse
import java.util.Calendar

/**
 * State of [MakeAccessRequestActivity]: the reason, whether the access is wanted now or later, the
 * chosen future date and time, and the response of the request.
 */
class MakeRequestViewModel(
    private val secretId: Long,
    private val accessControlProvider: AccessControlProvider
) : ViewModel() {

    /**
     * Why a chosen future time cannot be used; [VALID] when it can.
     */
    enum class TimeError(val errorMessage: String) {
        VALID(""),
        PAST_TIME("The chosen time has already passed. Choose a time in the future")
    }

    /**
     * Starts false, so a new form is an immediate request and needs no date or time.
     */
    val isRequestLater = MutableLiveData<Boolean>().apply { value = false }

    val reason = MutableLiveData<String>().apply { value = "" }

    val isDateSet = MutableLiveData<Boolean>().apply { value = false }

    val isTimeSet = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Has no start value, so timeError emits nothing and requestAccess sends no time until a
     * Calendar is set.
     */
    val futureTime = MutableLiveData<Calendar>()

    val errorInReason: LiveData<HashSet<Char>> = reason.map(ErrorInReasonFilter)

    /**
     * Only a time strictly later than now is valid, so a time equal to the current millisecond is
     * PAST_TIME. The clock is read only when futureTime emits, and this mapped value only updates
     * while something observes it.
     */
    val timeError: LiveData<TimeError> = futureTime.map {
        if (it.timeInMillis > System.currentTimeMillis()) TimeError.VALID else TimeError.PAST_TIME
    }

    /**
     * Ready when the reason has no illegal characters and, for a later request, a date and a
     * future time are chosen.
     */
    val isReadyToSubmit: Boolean
        get() = errorInReason.value.isNullOrEmpty() &&
                (isRequestLater.value != true ||
                        (isDateSet.value == true && isTimeSet.value == true && timeError.value == TimeError.VALID))

    /**
     * Each of the five inputs is observed with a listener that is given this mediator and the view
     * model. Observing readyToSubmit keeps errorInReason and timeError active. Example: a later
     * request with date and time set but a past time is not ready, and a null errorInReason counts
     * as no error.
     */
    val readyToSubmit: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(isRequestLater, FunctionObserver(ReadyToSubmitBooleanListener(this, this@MakeRequestViewModel) as (Any?) -> Unit))
        addSource(isDateSet, FunctionObserver(ReadyToSubmitBooleanListener(this, this@MakeRequestViewModel) as (Any?) -> Unit))
        addSource(isTimeSet, FunctionObserver(ReadyToSubmitBooleanListener(this, this@MakeRequestViewModel) as (Any?) -> Unit))
        addSource(errorInReason, FunctionObserver(ReadyToSubmitCharsListener(this, this@MakeRequestViewModel) as (Any?) -> Unit))
        addSource(timeError, FunctionObserver(ReadyToSubmitTimeErrorListener(this, this@MakeRequestViewModel) as (Any?) -> Unit))
    }

    val makeAccessRequestResponse: LiveData<ApiResponse<String>> = MediatorLiveData<ApiResponse<String>>()

    /**
     * Sends the request, with the chosen future time when the access is wanted later.
     */
    fun requestAccess() {
        // Null means immediate. A later request with no futureTime set is also sent with no time.
        val time = if (isRequestLater.value == true) futureTime.value?.let { FutureTime(it) } else null
        val response = accessControlProvider.requestAccess(secretId, reason.value ?: "", time)
        (makeAccessRequestResponse as MediatorLiveData<ApiResponse<String>>).apply {
            // Each call adds its own response as a source and removes it on the first value. Only
            // that value is forwarded, and repeated calls do not leave observers on old responses.
            addSource(response) {
                removeSource(response)
                value = it
            }
        }
    }
}
