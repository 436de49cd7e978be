package com.zoho.credentialprovider.core.data

/**
 * Representation of a password credential for traditional authentication.
 *
 * Passwords are the traditional username/password authentication method.
 *
 * @property username The username or email associated with this password
 * @property lastUsedTimeMs Timestamp (in milliseconds) when this password was last used
 */
interface IPassword {
    /**
     * This is nullable here, unlike IPasskey.username, so the caller has to handle a password
     * saved without a username.
     */
    val username: String
    val lastUsedTimeMs: Long
}
