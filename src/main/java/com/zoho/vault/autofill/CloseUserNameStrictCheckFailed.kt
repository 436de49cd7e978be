/*
 * Returns a fixed close-reason text for the failed strict user-name check.
 */
package com.zoho.vault.autofill

object CloseUserNameStrictCheckFailed : Function0<String> {
    override fun invoke() = "close due to isUserNameFieldStrictCheck != true"
}
