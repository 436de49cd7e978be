/*
 * Stateless check that reports every URL as passing.
 */
package com.zoho.sdk.vault.providers

internal object UrlToCheckAlwaysTrue : () -> Boolean {

    override fun invoke(): Boolean {
        return true
    }

}
