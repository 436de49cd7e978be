/*
 * Identity mapping over a Secret: invoke returns exactly the object it receives.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret

internal class SecretProviderAddPasskeyIdentity : (Secret) -> Secret {
    override fun invoke(it: Secret) = it
}
