/*
 * Supplies a fixed log text for returning early when the event source is null.
 */
package com.zoho.vault.autofill

internal object EventSourceNullReturn : () -> String {

    override fun invoke(): String {
        return "return because eventSource == null"
    }

}
