/*
 * Returns a fixed close-reason text each time it is invoked.
 */
package com.zoho.vault.autofill

object CloseApplicationInfoNotFound : Function0<String> {
    override fun invoke() = "close due to applicationInfo NameNotFoundException"
}
