/*
 * Returns a searching text with the node's string form, built only when invoked.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityNodeInfo

class SearchingNodeLog(private val node: AccessibilityNodeInfo) : Function0<String> {
    override fun invoke() = "searching.. $node"
}
