/*
 * Returns a fixed skip-reason text for a failed overlay-permission check.
 */
package com.zoho.vault.autofill

object SkipCanDrawOverlaysLog : Function0<String> {
    override fun invoke() = "skip due to !`canDrawOverlays`"
}
