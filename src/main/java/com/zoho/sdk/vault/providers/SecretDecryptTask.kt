/*
 * A deferred task that decrypts one secret, together with its column info, using the provider and
 * three fixed flags. It hands the resulting Secret to the value callback through
 * SecretDecryptedCallback.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.extensions.decrypt
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import com.zoho.sdk.vault.interfaces.ValueCallback

internal class SecretDecryptTask(
    private val secretPlus: SecretWithColumnInfoInternal,
    private val provider: SecretProvider,
    private val valueCallback: ValueCallback<Secret>
): Function0<Unit> {
    override fun invoke() {
        secretPlus.decrypt(provider, true, false, true, SecretDecryptedCallback(valueCallback))
    }
}
