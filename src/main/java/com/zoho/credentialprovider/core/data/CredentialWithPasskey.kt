/*
 * Lets composite credential types expose the passkey they hold; Passkey is covariant.
 */
package com.zoho.credentialprovider.core.data

interface CredentialWithPasskey<out Passkey: IPasskey> {
    fun requirePasskey(): Passkey
}
