/*
 * Returns a fixed close-reason text whenever it is invoked.
 */
package com.zoho.vault.autofill

object CloseNeedLogin : Function0<String> {
    override fun invoke() = "close due to need login"
}
