/*
 * Carries a secret's encrypted description, together with its id, shareable flag and last-modified
 * time.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.zoho.sdk.vault.model.SecureData

@Keep
data class EncryptedPasswordDescription(
    override val secretId: Long,
    override val encryptedDescription: SecureData?,
    override val isShareable: Boolean,
    override val lastModifiedTime: Long
) : IEncryptedDescription
