/*
 * Computes a SHA-256 hex digest of a string through MessageDigest.
 */
package com.zoho.sdk.vault.security.crypto

import java.security.MessageDigest

/**
 * Hashing with the platform's JCA providers.
 */
internal object JcaUtil {

    /**
     * SHA-256 of the UTF-8 bytes of [value], as 64 lower-case hex characters; null for null.
     */
    @JvmStatic
    fun sha256(value: String?): String? {
        value ?: return null
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        // Masking with 0xff makes each byte non-negative so it prints as two hex digits; byte -1
        // becomes "ff".
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
