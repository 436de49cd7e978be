/*
 * Wraps an event and returns a same-params return text that embeds the event's string form.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityEvent

class ReturnSameAutofillParam(private val event: AccessibilityEvent) : Function0<String> {
    override fun invoke() = "return since same autofill param $event"
}
