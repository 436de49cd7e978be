/*
 * Pairs a SecretMinimal with a set of SecretUrl entries.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep

@Keep
data class SecretMinimalWithUrls(
    var secretMinimal: SecretMinimal,
) {
    /**
     * Declared outside the constructor, so the generated equals, hashCode and toString ignore it.
     */
    var secretUrls: Set<SecretUrl> = hashSetOf()
}
