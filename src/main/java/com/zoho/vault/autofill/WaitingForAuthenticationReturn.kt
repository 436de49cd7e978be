/*
 * Builds a log line, only when invoked, showing the service-wide waiting-for-authentication flag
 * as read from its get call at that moment.
 */
package com.zoho.vault.autofill

internal object WaitingForAuthenticationReturn : () -> String {
    override fun invoke(): String {
        return "return because VaultUtil.isWaitingForAuthentication = " + AutofillAccessibilityService.isAccessibilityServiceWaitingForAuthentication.get()
    }

}
