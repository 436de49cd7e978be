/*
 * Builds, on demand, the log text for ignoring an accessibility event whose type is neither
 * view-focused nor long-clicked, ending with the event type's readable name.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityEvent

internal class FocusedOrLongClickOnlyReturn(private val event: AccessibilityEvent) : () -> String {

    override fun invoke(): String {
        // The event type is read from the held event at invoke time, not when this object is
        // built.
        return "return because we now search for and autofill only for TYPE_VIEW_FOCUSED and TYPE_VIEW_LONG_CLICKED to prevent the service being marked by Android System as 'This service is malfunctioning', current event:" +
                AccessibilityEvent.eventTypeToString(
                    event.eventType
                )
    }

}
