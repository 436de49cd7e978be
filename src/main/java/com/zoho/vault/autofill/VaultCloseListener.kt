/*
 * Closes the service with VaultClosedCloseReason, but only when the current user zuid still equals
 * the one captured at construction; for any other user it does nothing.
 */
package com.zoho.vault.autofill

import com.zoho.vault.util.VaultUtil

internal class VaultCloseListener(
    private val userZuid: Long,
    private val service: AutofillAccessibilityService
) : () -> Unit {
    override fun invoke() {
        if (VaultUtil.getCurrentUserZuid() == userZuid) {
            service.close(VaultClosedCloseReason)
        }
    }
}
