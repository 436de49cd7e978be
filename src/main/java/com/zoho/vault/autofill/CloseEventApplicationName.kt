/*
 * Returns a close-reason text that includes the given sequence; a null sequence prints as "null".
 */
package com.zoho.vault.autofill

class CloseEventApplicationName(private val sequence: CharSequence?) : Function0<String> {
    override fun invoke() = "close due to eventApplicationName $sequence"
}
