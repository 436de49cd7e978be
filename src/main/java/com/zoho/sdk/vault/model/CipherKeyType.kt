/*
 * Names the key that protects a piece of secure data. fromIsSharable gives ENTERPRISE_ORG_KEY for
 * true and PASSPHRASE_BASED_KEY for false, and it never returns OUTSIDER_SHARING_ONE_TIME_KEY.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

/**
 * The key a piece of secure data is encrypted with: the user's passphrase-based key for
 * non-shareable secrets, the organisation's key for shareable ones, or a key made for one
 * outsider share.
 */
@Keep
enum class CipherKeyType {
    PASSPHRASE_BASED_KEY,
    ENTERPRISE_ORG_KEY,
    OUTSIDER_SHARING_ONE_TIME_KEY;

    companion object {
        @JvmStatic
        fun fromIsSharable(isShareable: Boolean): CipherKeyType =
            if (isShareable) ENTERPRISE_ORG_KEY else PASSPHRASE_BASED_KEY
    }
}
