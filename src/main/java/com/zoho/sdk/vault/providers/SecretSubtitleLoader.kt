/*
 * Decrypts the secure data of each subtitle entry with the provider's key handle and attaches
 * view-level props after each decryption. Once every queued cipher operation has finished, it
 * delivers the whole list to the callback on a background thread.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.SecretDatum
import com.zoho.sdk.vault.extensions.decrypt
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.CipherKeyType
import com.zoho.sdk.vault.model.SecretProps
import com.zoho.sdk.vault.util.Util

private class SecretSubtitleLoader(
    private val secretSubtitleList: List<SecretDatum>,
    private val provider: SecretProvider,
    private val secretIdList: List<Long>,
    private val valueCallback: ValueCallback<List<SecretDatum>>
): Function0<Unit> {
    override fun invoke() {
        // The secret id is looked up by the same index, so secretIdList must be at least as long
        // as secretSubtitleList.
        for ((index,secretDatum) in secretSubtitleList.withIndex()){
            secretDatum.secureData?.let {
                it.decrypt(provider.keyHandle, ){
                    // The enterprise flag is true only for ENTERPRISE_ORG_KEY and falls back to
                    // false when the cipher key type is null.
                    secretDatum.secureData?.secretProps = SecretProps(provider.zuid, secretIdList[index], "N/A", AccessLevel.VIEW, secretDatum.secureData?.cipherKeyType?.equals(CipherKeyType.ENTERPRISE_ORG_KEY) ?: false)
                }
            }
        }
        // Entries with no secure data are skipped above but are still delivered unchanged in the
        // list.
        provider.keyHandle.onPendingQueuedCipherOperationsComplete {
            Util.bgThread(SecretSubtitleDelivery(valueCallback, secretSubtitleList))
        }
    }
}
