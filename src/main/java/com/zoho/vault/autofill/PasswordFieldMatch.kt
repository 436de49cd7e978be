/*
 * Node predicate that accepts an accessibility node exactly when its isPasswordField extension
 * returns true, usable as a node filter lambda.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityNodeInfo

internal object PasswordFieldMatch : ((AccessibilityNodeInfo) -> Boolean) {
    override fun invoke(accessibilityNodeInfo: AccessibilityNodeInfo): Boolean {
        return accessibilityNodeInfo.isPasswordField()
    }
}
