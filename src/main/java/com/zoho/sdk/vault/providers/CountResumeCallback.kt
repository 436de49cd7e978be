/*
 * Turns a callback-style count result into a coroutine result by resuming the stored continuation
 * with the nullable count.
 */
package com.zoho.sdk.vault.providers

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CountResumeCallback(private val continuation: Continuation<Int?>) : (Int?) -> Unit {
    override fun invoke(cachedCount: Int?) {
        continuation.resume(cachedCount)
    }
}
