/*
 * Forwards a fetch failure unchanged to the wrapped error callback.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException

internal class FetchSecretsErrorHandler(
    private val onError : (VaultResponseException) -> Unit
) : (VaultResponseException) -> Unit {

    override fun invoke(it: VaultResponseException) {
        onError(it)
    }

}
