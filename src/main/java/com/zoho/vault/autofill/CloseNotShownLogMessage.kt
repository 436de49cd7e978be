/*
 * Builds a close message noting that convertView.isShown was false, followed by the wrapped
 * reason's text.
 */
package com.zoho.vault.autofill

internal class CloseNotShownLogMessage(private val closeReason: () -> String) : () -> String {
    override fun invoke(): String {
        return "CLOS: convertView.isShown was false, " + closeReason()
    }
}
