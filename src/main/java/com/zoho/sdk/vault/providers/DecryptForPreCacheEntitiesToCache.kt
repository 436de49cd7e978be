/*
 * Wraps a suspending supplier as a CoroutineScope block that returns its result.
 */
package com.zoho.sdk.vault.providers

import kotlinx.coroutines.CoroutineScope

internal fun <T> decryptForPreCacheEntitiesToCache(getSecretsToCache: suspend () -> T): suspend CoroutineScope.() -> T = {
    getSecretsToCache()
}
