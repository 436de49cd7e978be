/*
 * Turns callback-based decryption of a secret into a suspending call that returns only the
 * decrypted passkey, which may be null.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.extensions.decrypt
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.SecretWithColumnInfoInternal
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun getPasskeyCoroutine(secretPlus: SecretWithColumnInfoInternal, provider: SecretProvider): Passkey? {
    return suspendCoroutine {
        secretPlus.decrypt(provider, true, true, true) { decryptedSecret, _ ->
            it.resume(decryptedSecret.passkey)
        }
    }
}
