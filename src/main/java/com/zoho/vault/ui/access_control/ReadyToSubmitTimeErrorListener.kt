/*
 * On each time error received, posts model.isReadyToSubmit to readyToSubmit, and the error value
 * itself goes unused.
 */
package com.zoho.vault.ui.access_control

import androidx.lifecycle.MediatorLiveData

internal class ReadyToSubmitTimeErrorListener(
    private val readyToSubmit: MediatorLiveData<Boolean>,
    private val model: MakeRequestViewModel
) : (MakeRequestViewModel.TimeError) -> Unit {
    override fun invoke(p1: MakeRequestViewModel.TimeError) {
        readyToSubmit.postValue(model.isReadyToSubmit)
    }

}
