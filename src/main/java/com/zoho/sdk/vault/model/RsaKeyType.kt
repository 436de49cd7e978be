package com.zoho.sdk.vault.model

import androidx.annotation.Keep

/**
 * RSA key lengths.
 */
@Keep
enum class RsaKeyType {
    /**
     * For using 1024 key length
     */
    RSA_1024,

    /**
     * For using 4096 key length
     */
    RSA_4096
}
