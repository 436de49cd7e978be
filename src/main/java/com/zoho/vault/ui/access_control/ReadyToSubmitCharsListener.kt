/*
 * Ignores the received character set and recomputes readiness by posting model.isReadyToSubmit to
 * readyToSubmit.
 */
package com.zoho.vault.ui.access_control

import androidx.lifecycle.MediatorLiveData

internal class ReadyToSubmitCharsListener(
    private val readyToSubmit: MediatorLiveData<Boolean>,
    private val model: MakeRequestViewModel
    ) : (HashSet<Char>) -> Unit {
    override fun invoke(p1: HashSet<Char>) {
        // postValue hands the value to the main thread later, so this may run on any thread.
        readyToSubmit.postValue(model.isReadyToSubmit)
    }
}
