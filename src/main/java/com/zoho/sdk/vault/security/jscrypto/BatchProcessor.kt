/*
 * Declares a JavaScript evaluation contract whose one primitive is the callback form of evaluate.
 * The suspending evaluate switches to the main dispatcher and turns that callback into a suspended
 * return value.
 */
package com.zoho.sdk.vault.security.jscrypto

import com.zoho.sdk.vault.interfaces.ValueCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

interface BatchProcessor {

    /**
     * Evaluates a JavaScript code string on the main dispatcher and suspends
     * until the result is delivered.
     *
     * @param javascript The JavaScript code to evaluate.
     * @return The result of the evaluation as a String.
     */
    suspend fun evaluate(javascript: String): String = withContext(Dispatchers.Main) {
        // The implementation must call onReceiveValue exactly once. A second resume throws
        // IllegalStateException, and with no call the coroutine stays suspended.
        suspendCoroutine { continuation ->
            evaluate(javascript, object : ValueCallback<String> {
                override fun onReceiveValue(value: String) {
                    continuation.resume(value)
                }
            })
        }
    }

    /**
     * Evaluates a JavaScript code string and returns the result via a callback.
     *
     * @param javascript The JavaScript code to evaluate.
     * @param valueCallback A callback function that will receive the result of the evaluation.
     */
    fun evaluate(javascript: String, valueCallback: ValueCallback<String>)

    /**
     * These members have no default bodies, and the suspending evaluate does not use them.
     */
    fun onEvaluationComplete(value : String)

    fun isEvaluationTaskListEmpty() : Boolean

    fun evaluateJavascript(javascript: String)

}
