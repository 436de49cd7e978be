/*
 * Builds a state text from the service's view, event source and node fields, each read when
 * invoked. The passphrase part is fixed text and is not read from the service.
 */
package com.zoho.vault.autofill

class ContinueWithAutofillState(private val service: AutofillAccessibilityService) : Function0<String> {
    override fun invoke() = with(service) { "continueWithAutoFill Util.isPassphraseSet = false, " +
        "convertView.isShown = ${convertView.isShown}, eventSource = $eventSource, " +
        "userNameAccessibilityNode = $userNameAccessibilityNode, " +
        "passwordAccessibilityNode = $passwordAccessibilityNode"
    }
}
