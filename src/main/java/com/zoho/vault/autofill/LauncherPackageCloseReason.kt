/*
 * Gives the close-reason text for an event from a launcher package, naming that non-null package.
 */
package com.zoho.vault.autofill

internal class LauncherPackageCloseReason(private val eventPackageName: String) : () -> String {

    override fun invoke(): String {
        return "close due to eventPackageName from launcherAppPackages: " + eventPackageName
    }

}
