/*
 * A success callback that ignores the secret list it receives.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.SecretInfo

internal object EmptySecretListHandler : (List<SecretInfo>) -> Unit {
    override fun invoke(it: List<SecretInfo>) {
        // No-op
    }
}
