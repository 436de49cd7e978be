package com.zoho.sdk.vault.db

/**
 * Combines name, description, URLs and tags into one encrypted metadata view.
 */
internal interface EncryptedPasswordMetadata : IEncryptedSecretName, IEncryptedDescription, IEncryptedUrls, IEncryptedTags {
}
