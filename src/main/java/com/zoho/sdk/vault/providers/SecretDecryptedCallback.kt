/*
 * Adapts the two-argument decrypt completion to a ValueCallback, forwarding the secret and
 * discarding the Boolean flag.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.interfaces.ValueCallback

internal class SecretDecryptedCallback(private val valueCallback: ValueCallback<Secret>): Function2<Secret, Boolean, Unit> {
    override fun invoke(secret: Secret, boolean: Boolean) {
        valueCallback.onReceiveValue(secret)
    }
}
