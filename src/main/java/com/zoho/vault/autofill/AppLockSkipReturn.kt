/*
 * Builds a log message, only when invoked, naming the package skipped as an app-lock app; a null
 * package prints as "null".
 */
package com.zoho.vault.autofill

internal class AppLockSkipReturn(private val eventPackageName: String?) : () -> String {

    override fun invoke(): String {
        return "return skipping appLockAppPackages " + eventPackageName
    }
}
