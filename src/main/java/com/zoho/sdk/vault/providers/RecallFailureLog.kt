/*
 * Lazily builds a log message for a failed vault recall during secret insertion, appending the
 * exception message.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.exceptions.VaultResponseException

private class RecallFailureLog(private val e: VaultResponseException): Function0<String> {
    override fun invoke(): String {
        return "Failed to recall open vault while inserting secrets: ${e.message}"
    }
}
