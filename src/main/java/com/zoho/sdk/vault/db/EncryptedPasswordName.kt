/*
 * Carries a secret's encrypted name. lastModifiedTime defaults to -1 and can be reassigned.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.zoho.sdk.vault.model.SecureData

@Keep
data class EncryptedPasswordName(
    override val secretId: Long,
    override val encryptedSecretName: SecureData?,
    override val isShareable: Boolean,
    override var lastModifiedTime: Long = -1
): IEncryptedSecretName
