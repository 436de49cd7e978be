/*
 * Attaches an accessibility delegate to a view that overrides its spoken description and gives its
 * click action a custom label, doing nothing when both strings are blank.
 */
package com.zoho.vault.extension

import android.view.View

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Either argument may be left as its blank default to change only the other property.
 */
fun View.setAccessibilityProperties(contentDescription: String = "", clickActionLabel: String = "") {
    if (contentDescription.isBlank() && clickActionLabel.isBlank()) return

    if (contentDescription.isBlank().not() || clickActionLabel.isBlank().not()) {
        // Installing this delegate replaces any delegate set on the view before.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // A blank description leaves whatever the node already reported untouched.
                if (contentDescription.isBlank().not())
                    info.contentDescription = contentDescription
                if (clickActionLabel.isBlank().not())
                    // Labels the standard click action, so accessibility services can announce the
                    // label instead of a generic click hint.
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, clickActionLabel))
            }
        })
    }
}
