/*
 * Wraps an event and returns a text for returning without a close when the params are unchanged.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityEvent

class ReturnWithoutCloseSameParams(private val event: AccessibilityEvent) : Function0<String> {
    override fun invoke() = "return without close since same autofill param $event"
}
