package com.zoho.vault.autofill

import android.os.Build
import android.view.accessibility.AccessibilityNodeInfo
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.v

/**
 * Matched with find(), so any of these words anywhere in the text counts; the match is
 * case-sensitive, so "Username" does not match "username".
 */
private val userNameRegex = ("(username)|(user name)|(user_name)|(emailId)|(email_Id)|(email)|(identifierId)").toPattern()

private fun AccessibilityNodeInfo.isExcludeNode(): Boolean {
    val pkgName = packageName
    // A node with no package name is excluded too, along with system UI and the framework's own
    // windows.
    return pkgName == null || pkgName.startsWith("com.android.systemui") || pkgName == "android"
}

internal fun AccessibilityNodeInfo.isUserNameFieldStrictCheck(): Boolean {
    return if (this.isEditText() && isPassword.not()) {
        val userNameRegex = userNameRegex

        // && binds tighter than ||, so each clause is its own API-gated check; hint and view id
        // need API 26, tooltip needs API 28.
        contentDescription != null && userNameRegex.matcher(contentDescription).find() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && viewIdResourceName != null && userNameRegex.matcher(viewIdResourceName).find() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hintText != null && userNameRegex.matcher(hintText).find() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && tooltipText != null && userNameRegex.matcher(tooltipText).find()
    } else {
        false
    }
}

internal fun AccessibilityNodeInfo.isNonPasswordEditText(): Boolean {
    return isEditText() && this.isPassword.not()
}

internal fun AccessibilityNodeInfo.isPasswordField(): Boolean {
    return if (isEditText()) {
        // Besides the password flag, only an exact "Password" hint or tooltip counts; "password"
        // or "Password:" does not.
        this.isPassword ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hintText == "Password" ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && tooltipText == "Password"
    } else {
        false
    }
}

internal fun AccessibilityNodeInfo.isEditText() = when (className) {
    "android.widget.EditText",
    "android.inputmethodservice.ExtractEditText",
    "android.widget.AutoCompleteTextView",
    "android.widget.MultiAutoCompleteTextView" -> true
    else -> false
}

/**
 * Returns the first adjacent pair where matcher1 holds on an element and matcher2 on the next one,
 * e.g. [user, pass] gives (user, pass). Empty or single-element lists give null.
 */
internal fun <E> ArrayList<E>.findConsecutive(matcher1: (E) -> Boolean, matcher2: (E) -> Boolean): Pair<E, E>? {
    forEachIndexed { index, e ->
        if (index <= size - 2 && matcher1(e) && matcher2(get(index + 1))) {
            return Pair(e, get(index + 1))
        }
    }
    return null
}

private fun AccessibilityNodeInfo.search(
        eventSource: AccessibilityNodeInfo,
        editTextNodes: ArrayList<AccessibilityNodeInfo>,
        searchBarId: String?,
        isUserForced: Boolean,
        iterationCount: Int = 0,
        condition: (AccessibilityNodeInfo) -> Boolean
) {
    // Matched nodes are handed to the caller, so only unmatched nodes get recycled
    var recycle = true
    // Only nodes in the event's window are considered, and the node whose id equals searchBarId is
    // never collected.
    if (eventSource.windowId == windowId && (searchBarId == null || this.viewIdResourceName != searchBarId)) {
        if (!isExcludeNode() && condition(this)) {
            editTextNodes.add(this)
            recycle = false
            v { "search matched node $this" }
        }
    }
    val childCount = childCount
    if (childCount > 0) {
        for (index in 0 until childCount) {
            // Only children 0 to 25 are visited, so at most 26 per node; the rest of a wide
            // container is skipped.
            if (index > 25) {
                d { "more than 25 childs" }
                break
            }
            // iterationCount grows with depth but nothing here limits on it.
            getChild(index)?.search(eventSource, editTextNodes, searchBarId, isUserForced, iterationCount + 1, condition)
        }
    }
    // Recycled after its children are searched, because childCount and getChild must be read
    // first.
    if (recycle) {
        recycle()
    }
}
