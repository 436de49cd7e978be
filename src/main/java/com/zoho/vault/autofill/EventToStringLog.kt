/*
 * Returns the wrapped event's own toString text, computed only when invoked.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityEvent

class EventToStringLog(private val event: AccessibilityEvent) : Function0<String> {
    override fun invoke() = event.toString()
}
