/*
 * Lists two entity kinds, secret and chamber; @Keep stops code shrinking from removing them.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

@Keep
internal enum class ShareableEntity {
    secret, chamber
}
