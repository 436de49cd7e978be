/*
 * Node predicate for sign-up flows that accepts a node exactly when its isPasswordField extension
 * returns true.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityNodeInfo

internal object SignUpPasswordFieldMatch : (AccessibilityNodeInfo) -> Boolean {
    override fun invoke(accessibilityNodeInfo: AccessibilityNodeInfo): Boolean {
        return accessibilityNodeInfo.isPasswordField()
    }
}
