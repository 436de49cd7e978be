/*
 * Clears the service's isRecentlyAuthenticated flag on each invoke; calling it again leaves the
 * flag false.
 */
package com.zoho.vault.autofill

class UnlockAuthenticationReset(private val service: AutofillAccessibilityService) : Function0<Unit> {
    override fun invoke() { service.isRecentlyAuthenticated = false }
}
