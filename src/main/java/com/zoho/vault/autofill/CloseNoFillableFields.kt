/*
 * Builds a close-reason text from the given params, the event and the service's current params.
 * The service value is read when the function is invoked, not when it is constructed, so the text
 * shows the service's state at that later moment.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityEvent

class CloseNoFillableFields(
    private val autofillParams: AutofillAccessibilityService.AutofillDataParams,
    private val service: AutofillAccessibilityService,
    private val event: AccessibilityEvent
) : Function0<String> {
    override fun invoke() = "close due to no fillable fields found autofillParams = $autofillParams currentAutofillParams = ${service.currentAutofillParams} $event"
}
