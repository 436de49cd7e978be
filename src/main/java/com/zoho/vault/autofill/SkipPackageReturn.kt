/*
 * Builds a log message, only when invoked, naming a package on the skip list; a null package
 * prints as "null".
 */
package com.zoho.vault.autofill

internal class SkipPackageReturn(private val eventPackageName: String?) : () -> String {

    override fun invoke(): String {
        return "return skipping skip package " + eventPackageName
    }

}
