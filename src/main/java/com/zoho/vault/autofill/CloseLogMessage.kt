/*
 * Wraps a close-reason supplier and prefixes its text with a close tag each time it is invoked.
 */
package com.zoho.vault.autofill

internal class CloseLogMessage(private val closeReason: () -> String) : () -> String {
    override fun invoke(): String {
        // The wrapped reason is evaluated on every call, so its text reflects state at logging
        // time.
        return "CLOS: " + closeReason()
    }
}
