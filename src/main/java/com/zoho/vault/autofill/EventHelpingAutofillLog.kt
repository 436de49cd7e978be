/*
 * Wraps an event and returns a text that embeds its string form.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityEvent

class EventHelpingAutofillLog(private val event: AccessibilityEvent) : Function0<String> {
    override fun invoke() = "Event helping autofill: $event"
}
