/*
 * Room result that pairs an embedded secret row with its SecretUrl rows; secretInfo writes those
 * URLs, ordered by index, into the secret before returning it.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

@Keep
data class SecretInfoWithUrls(
    @Embedded
    var internalSecretInfoImpl: SecretInfoImpl
) {
    /**
     * Room fills this with each SecretUrl whose secretId matches the parent's secretId.
     */
    @field:Relation(
        parentColumn = "secretId",
        entityColumn = "secretId",
        entity = SecretUrl::class
    )
    var internalSecretUrls: Set<SecretUrl> = HashSet()

    val secretInfo: SecretInfo
        get() {
            // Each read overwrites urls on the embedded object; for example, rows with index 2 and
            // 0 give [url of 0, url of 2].
            internalSecretInfoImpl.urls = internalSecretUrls.sortedBy {
                it.index
            }.map {
                it.url
            }

            // Returns the embedded instance itself rather than a copy.
            return internalSecretInfoImpl
        }

}
