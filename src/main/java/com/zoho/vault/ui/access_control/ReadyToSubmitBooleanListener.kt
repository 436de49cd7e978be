/*
 * Whatever Boolean arrives, even null, posts the model's current isReadyToSubmit to the
 * readyToSubmit MediatorLiveData.
 */
package com.zoho.vault.ui.access_control

import androidx.lifecycle.MediatorLiveData

internal class ReadyToSubmitBooleanListener(
    private val readyToSubmit: MediatorLiveData<Boolean>,
    private val model: MakeRequestViewModel
) :
    (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        readyToSubmit.postValue(model.isReadyToSubmit)
    }
}
