/*
 * The suffix depends only on nullness: any non-null sequence gives "empty" and null gives "null".
 */
package com.zoho.vault.autofill

class ReturnEventSourcePackageName(private val sequence: CharSequence?) : Function0<String> {
    override fun invoke() = "return due to eventSourcePackageName " + (sequence?.let { "empty" } ?: "null")
}
