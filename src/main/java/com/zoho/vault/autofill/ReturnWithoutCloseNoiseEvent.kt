/*
 * Wraps an event and returns a text that marks the event as noise and returns without closing.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityEvent

class ReturnWithoutCloseNoiseEvent(private val event: AccessibilityEvent) : Function0<String> {
    override fun invoke() = "return without close new event has no fillable params and is just noise $event"
}
