/*
 * A deferred action that, when run, registers the subtitle-data LiveData as a source of the
 * mediator. A PasswordSubtitleObserver built with the provider and secret id handles each list the
 * source emits.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.db.SecretDatum

private class PasswordSubtitleSourceRegistration(
    private val mediatorLiveData: MediatorLiveData<SecretDatum>,
    private val subTitleSecretDatum: LiveData<List<SecretDatum>>,
    private val provider: SecretProvider,
    private val secretId : Long
): Function0<Unit> {
    override fun invoke() {
        // MediatorLiveData rejects a source that was already added with a different observer, so
        // this should run once per mediator.
        mediatorLiveData.addSource(subTitleSecretDatum,PasswordSubtitleObserver(mediatorLiveData,provider,secretId))
    }
}
