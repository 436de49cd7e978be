/*
 * Holds one named field value of a secret as nullable SecureData with its last-modified time.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep

import com.zoho.sdk.vault.model.SecureData

@Keep
public data class SecretDatum(
        public var secretId: Long,
        public var fieldName: String,
        public var secureData: SecureData?,
        public var lastModifiedTime: Long,
)
