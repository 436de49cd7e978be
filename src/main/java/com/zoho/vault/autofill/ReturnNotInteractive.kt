/*
 * Returns a fixed return-reason text for the non-interactive case.
 */
package com.zoho.vault.autofill

object ReturnNotInteractive : Function0<String> {
    override fun invoke() = "return because isInteractive == false"
}
