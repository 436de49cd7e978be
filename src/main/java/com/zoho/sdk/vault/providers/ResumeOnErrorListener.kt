/*
 * Bridges callback error reporting to coroutines: an error resumes the waiting continuation by
 * throwing the VaultResponseException at its suspension point.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnErrorListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class ResumeOnErrorListener(private val continuation: Continuation<Unit>) : OnErrorListener {
    override fun onError(exception: VaultResponseException) {
        continuation.resumeWithException(exception)
    }
}
