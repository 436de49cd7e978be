/*
 * Receives a key value, encrypts the JSON with it, and stores salt, iteration, ciphertext and time
 * for SHA256 local authentication before resuming the waiting coroutine.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.interfaces.ValueCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SaltEncryptCallback(
    private val provider: LoginProvider,
    private val json: String,
    private val salt: String,
    private val iteration: Long,
    private val continuation: Continuation<Unit>
) : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        provider.cipherOperator.encrypt(
            json,
            value!!
        ) { encJson ->
            provider.vaultInfoPref.let {
                it.saltForLocalAuthSha256User = salt
                it.iterationForLocalAuthSha256User = iteration
                it.jsonEncryptedForLocalAuthSha256User = encJson!!
                // Stored as epoch milliseconds.
                it.localAuthForSha256UserSetTime = System.currentTimeMillis()
                // Resuming only after all four writes lets the caller rely on them; if encryption
                // never calls back, the coroutine stays suspended.
                continuation.resume(Unit)
            }
        }
    }
}
