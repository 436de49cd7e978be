/*
 * Builds the cleanup log text only when it is invoked, putting the deleted-secret count and the
 * secret attributes into one message.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.SecretAttributes

internal class CleanUpLogMessage(
    private val cleanedUpSecretCount: Int,
    private val secretAttributes: SecretAttributes
) : () -> String {
    override fun invoke(): String =
        "cleanUpOldSecrets: deleted $cleanedUpSecretCount secrets, secretAttributes = $secretAttributes"
}
