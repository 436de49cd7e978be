/*
 * Saves the updated passkey secret through provider.insertSecret. Passing null throws
 * NullPointerException because of !!.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret

private class UpdatePasskeySecretInsert(
    private val provider: SecretProvider,
) : (Secret?) -> Unit {
    override fun invoke(it: Secret?) {
        provider.insertSecret(it!!)
    }
}
