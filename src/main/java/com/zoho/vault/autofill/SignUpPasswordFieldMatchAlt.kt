/*
 * Applies the same isPasswordField test as SignUpPasswordFieldMatch, as a separate predicate
 * object for an alternate sign-up match.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityNodeInfo

internal object SignUpPasswordFieldMatchAlt : (AccessibilityNodeInfo) -> Boolean {
    override fun invoke(accessibilityNodeInfo: AccessibilityNodeInfo): Boolean {
        return accessibilityNodeInfo.isPasswordField()
    }
}
