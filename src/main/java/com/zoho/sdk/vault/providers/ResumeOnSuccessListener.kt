/*
 * Bridges success callbacks to coroutines: onSuccess resumes the waiting continuation normally
 * with Unit.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.interfaces.OnSuccessListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeOnSuccessListener(private val continuation: Continuation<Unit>) : OnSuccessListener {
    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
