/*
 * Builds a log message, only when invoked, naming the keyboard package whose event is skipped; the
 * package name is read from the event then.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityEvent

internal class KeyboardSkipReturn(private val event: AccessibilityEvent) : () -> String {

    override fun invoke(): String {
        return "return skipping keyboard " + event.getPackageName()
    }

}
