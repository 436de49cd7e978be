/*
 * Lazily builds a fixed log message refusing third-party passkey sharing.
 */
package com.zoho.sdk.vault.providers

private object PasskeySharingNotSupportedLog: Function0<String> {
    override fun invoke(): String {
        return "Third-party sharing of passkeys is not yet supported"
    }
}
