/*
 * Builds a message reporting the attempt number on which autofill succeeded.
 */
package com.zoho.sdk.vault.providers

internal class SecretProviderTryAutofillMessage(private val currentAttempt: Int) : () -> String {
    override fun invoke(): String {
        return "autofilled in ${currentAttempt}th attempt"
    }
}
