package com.zoho.vault.ui.access_control

import androidx.lifecycle.MediatorLiveData

internal class ReadyToSubmitCharsListener(
    private val thisApply: MediatorLiveData<Boolean>,
    private val model: MakeRequestViewModel
    ) : (HashSet<Char>) -> Unit {
    override fun invoke(p1: HashSet<Char>) {
        // postValue allows calls from any thread; the argument is ignored and readiness is
        // recomputed.
        thisApply.postValue(model.isReadyToSubmit)
    }
}
