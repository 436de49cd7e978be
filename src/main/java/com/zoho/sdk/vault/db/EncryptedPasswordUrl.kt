/*
 * Carries one secret's nullable list of encrypted URLs for IEncryptedUrls.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.zoho.sdk.vault.model.SecureData

/**
 * lastModifiedTime is a var and defaults to -1 when not given.
 */
@Keep
data class EncryptedPasswordUrl(
        override val secretId: Long,

        override val  encryptedUrls: ArrayList<SecureData>?,
        override val  isShareable: Boolean,
        override var  lastModifiedTime: Long = -1
):IEncryptedUrls
