/*
 * Wraps a callback as a function object; invoking it runs onSuccess.
 */
package com.zoho.vault.ui.login

internal class LocationSuccessAction(private val onSuccess: () -> Unit) : () -> Unit {
    override fun invoke() = onSuccess()
}
