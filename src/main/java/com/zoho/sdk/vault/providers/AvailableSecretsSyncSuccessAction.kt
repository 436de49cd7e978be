/*
 * Deferred action that passes the fetched secret list to the provider's sync; invoking it throws
 * NullPointerException if the list is null.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.AvailableSecret

internal class AvailableSecretsSyncSuccessAction(
    private val provider: SecretProvider,
    private val detail : List<AvailableSecret>?
) : () -> Unit{

    override fun invoke() {
        provider.syncAvailableSecrets(
            detail!!
        )
    }

}
