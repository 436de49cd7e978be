/*
 * Combines the encrypted name, description, URL and tag views into one type.
 */
package com.zoho.sdk.vault.db

interface EncryptedPasswordMetadata : IEncryptedSecretName, IEncryptedDescription, IEncryptedUrls, IEncryptedTags {
}
