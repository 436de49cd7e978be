/*
 * Consumer that stores a Secret through the given provider's insertSecret; a null argument throws
 * NullPointerException before anything is inserted.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret

internal class SecretProviderAddPasskeyInsert(
    private val secretProvider: SecretProvider
) : (Secret?) -> Unit {
    override fun invoke(it: Secret?) {
        secretProvider.insertSecret(it!!)
    }
}
