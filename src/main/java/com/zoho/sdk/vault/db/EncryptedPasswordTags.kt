/*
 * Carries one secret's encrypted tags, which may be null, for the IEncryptedTags contract.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.zoho.sdk.vault.model.SecureData

@Keep
data class EncryptedPasswordTags(
        override val secretId: Long,

        override val encryptedTags: SecureData?,
        override val isShareable: Boolean,
        override val lastModifiedTime: Long
):IEncryptedTags
