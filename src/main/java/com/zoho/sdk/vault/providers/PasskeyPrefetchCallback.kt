/*
 * Bridges a callback-based fetch of passkey secrets to a suspended coroutine. When the result is
 * non-empty, the secrets are stored and their metadata cached on an IO coroutine before the
 * continuation resumes. An empty result resumes at once. A failed request, or a failure while
 * storing, resumes the continuation with the exception.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.VaultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback to handle the prefetch fetch and resume coroutine
 */
class PasskeyPrefetchCallback internal constructor(
    private val continuation: Continuation<Unit>,
    private val provider: SecretProvider,
    handler: VaultErrorHandler
): VaultCallback<List<Secret>>(handler) {

   override fun onSuccess(detail: List<Secret>) {
        if(detail != null && detail.isNotEmpty()){
            // A fresh IO-dispatcher scope keeps the database work off the callback's thread, and
            // the awaiting caller stays suspended until one of the resume calls below.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val secretAttributes = SecretAttributes(secretFilter = SecretFilter.PASSKEY).apply { setNoPagination() }
                    //Insert the prefetched passkeys into the database
                    provider.insertSecrets(detail, secretAttributes)
                    // and cached (decrypted into passkey_table) before the prefetch reports them cached
                    provider.cacheNecessaryPasswordMetaData()
                    // Resuming only after both the insert and the caching finish means the
                    // awaiting caller sees the passkeys already stored.
                    continuation.resume(Unit)
                } catch (e: Exception) {
                    // A failure in the insert or the caching is rethrown at the caller's
                    // suspension point rather than leaving it suspended.
                    continuation.resumeWithException(e)
                }
            }
        } else{
            continuation.resume(Unit)
        }
    }

    override fun onError(vaultResponseException: VaultResponseException) {
        continuation.resumeWithException(vaultResponseException)
    }
}
