/*
 * Turns the service's continueWithAutoFill call into a no-argument function that runs it on every
 * invoke.
 */
package com.zoho.vault.autofill

class ContinueWithAutofillAction(private val service: AutofillAccessibilityService) : Function0<Unit> {
    override fun invoke() = service.continueWithAutoFill()
}
