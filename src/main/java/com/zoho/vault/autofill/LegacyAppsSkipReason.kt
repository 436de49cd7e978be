/*
 * Supplies a fixed skip-reason text for when legacy app support is off.
 */
package com.zoho.vault.autofill

internal object LegacyAppsSkipReason : () -> String {
    override fun invoke(): String {
        return "skip due to !`isSupportLegacyApps`";
    }


}
