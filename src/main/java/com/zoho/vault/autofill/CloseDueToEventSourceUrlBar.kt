/*
 * Wraps an accessibility node and returns a close-reason text that embeds the node's string form
 * when invoked.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityNodeInfo

class CloseDueToEventSourceUrlBar(private val eventSource: AccessibilityNodeInfo) : Function0<String> {
    override fun invoke() = "close due to event source url bar $eventSource"
}
