package com.zoho.credentialprovider.core.data

/**
 * Representation of a passkey credential for WebAuthn/FIDO2 authentication.
 *
 * Passkeys represent cryptographic keys used for passwordless authentication.
 * These credentials contain private keys and metadata for WebAuthn/FIDO2 authentication.
 *
 * @property rpId Relying Party ID - the domain where the passkey works (e.g., "example.com")
 * @property credId Unique credential ID for identifying this specific passkey
 * @property credPrivateKey Base64-encoded PKCS#8 private key used for signing authentication assertions
 * @property uid User identifier associated with this passkey
 * @property username User-friendly username for display purposes
 * @property lastUsedTimeMs Timestamp (in milliseconds) when this passkey was last used for authentication
 */
interface IPasskey {
    /**
     * rpId is a domain without a scheme, while credentialsForSite takes a full URL. Callers must
     * not mix the two formats.
     */
    val rpId: String
    val credId: String
    /**
     * The key is held as a Base64 string, so it has to be decoded before it can be used for
     * signing.
     */
    val credPrivateKey: String
    val uid: String
    val username: String
    /**
     * Stored as epoch milliseconds, which means comparing it with seconds is off by a factor of
     * 1000.
     */
    val lastUsedTimeMs: Long
}
