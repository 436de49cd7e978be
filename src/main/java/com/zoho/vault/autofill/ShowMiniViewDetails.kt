/*
 * Builds a multi-line text from the params, the user-name node and the service's password node.
 * The password node is read when the function is invoked, not when it is constructed, so the text
 * shows the service's state at that later moment.
 */
package com.zoho.vault.autofill

import android.view.accessibility.AccessibilityNodeInfo

class ShowMiniViewDetails(
    private val autofillParams: AutofillAccessibilityService.AutofillDataParams,
    private val userNameAutofillNode: AccessibilityNodeInfo,
    private val service: AutofillAccessibilityService
) : Function0<String> {
    override fun invoke() = "showMiniView for autofillParams: $autofillParams \n" +
            " userNameAutofillNode: $userNameAutofillNode \n" +
            " passwordAccessibilityNode: ${service.passwordAccessibilityNode}"
}
