/*
 * Decrypts a batch of secret passkey records and caches each one, then reports how many were
 * handled through onComplete. Each record that has encrypted data goes to decryptMetadata with a
 * PasskeyDecryptCallback that shares the cachedCount counter, so the count grows as callbacks
 * fire. After the loop, keyHandle's pending-operation hook stores the cache time and reports the
 * final count.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.SecretPasskeyData
import kotlin.jvm.internal.Ref

internal class PasskeyCacheTask(
    private val passkeysToCache: List<SecretPasskeyData>,
    private val provider: SecretProvider,
    private val onComplete: (Int?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // A single IntRef lets every callback increment the same counter.
        val cachedCount = Ref.IntRef()
        for (passkeyData in passkeysToCache) {
            // Once the vault is locked, onComplete is reported with null when nothing was cached,
            // and the task stops, so onComplete fires only once.
            if (!provider.sessionManager.isVaultOpenForAccess()) {
                onComplete(cachedCount.element.takeIf { it != 0 })
                return
            }

            // Records without encrypted data are skipped and never counted.
            val encryptedData = passkeyData.encryptedPasskeyData ?: continue
            encryptedData.decryptMetadata(
                provider.keyHandle,
                passkeyData.isShareable,
                PasskeyDecryptCallback(cachedCount, passkeyData, provider)
            )
        }

        val keyHandle = provider.keyHandle
        keyHandle.onPendingQueuedCipherOperationsComplete {
            provider.dbStatePref.passkeysCacheTime = System.currentTimeMillis()
            onComplete(cachedCount.element)
        }
    }
    
}
