package com.zoho.credentialprovider.core.data

import java.net.URL

/**
 * Container for all credentials associated with a specific site/domain.
 *
 * This interface groups passwords and passkeys together for efficient retrieval
 * during credential selection.
 *
 * @param Passkey Type of passkey credentials
 * @param Password Type of password credentials
 * @param PasskeyCredential Composite type containing passkey
 * @param PasswordCredential Composite type containing password
 * @property site The URL of the site these credentials are for
 * @property passwords List of password credentials (empty if none)
 * @property passkeys List of passkey credentials (empty if none)
 */
interface ISiteWithCredentials<Passkey: IPasskey, Password: IPassword,
        PasskeyCredential: CredentialWithPasskey<Passkey>, PasswordCredential: CredentialWithPassword<Password>> {
    /**
     * Values are held as java.net.URL objects, so a string that URL cannot parse cannot be
     * represented.
     */
    val site: URL
    val passwords: List<PasswordCredential>
    val passkeys: List<PasskeyCredential>

    /**
     * Checks if this container has any credentials.
     *
     * @return true if both passwords and passkeys are empty
     */
    fun isEmpty(): Boolean {
        // This is true only when both lists are empty; a site with just passkeys or just passwords
        // is not empty.
        return passwords.isEmpty() && passkeys.isEmpty()
    }
}
