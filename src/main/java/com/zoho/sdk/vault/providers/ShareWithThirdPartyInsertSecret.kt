/*
 * Stores a shared secret through provider.insertSecret. A null input fails with
 * NullPointerException because of !!.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret

private class ShareWithThirdPartyInsertSecret(
    private val provider: SecretProvider,
) :
    (Secret?) -> Unit {
    override fun invoke(it: Secret?) {
        provider.insertSecret(it!!)
    }
}
