/*
 * An error callback that silently ignores every VaultResponseException it receives.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException

internal object EmptyErrorHandler : (VaultResponseException) -> Unit {
    override fun invoke(it: VaultResponseException) {
        // No-op
    }
}
