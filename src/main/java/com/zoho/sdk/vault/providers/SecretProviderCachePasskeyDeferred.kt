/*
 * Caches passkey metadata through cachePasskeyMetadataInDb, then passes a message with the
 * returned count to d on the given scope.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.extensions.d

import kotlinx.coroutines.CoroutineScope

internal suspend fun SecretProvider.cachePasskeyDeferred(coroutineScope: CoroutineScope) {
    val passkeyCount = cachePasskeyMetadataInDb()
    coroutineScope.d { "cached passkeys: $passkeyCount" }
}
