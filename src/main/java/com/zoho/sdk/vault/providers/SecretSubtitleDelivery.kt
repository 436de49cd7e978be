/*
 * A deferred action that hands an already prepared subtitle list to a ValueCallback.
 * SecretSubtitleLoader queues it on a background thread.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.SecretDatum
import com.zoho.sdk.vault.interfaces.ValueCallback

internal class SecretSubtitleDelivery(private val valueCallback: ValueCallback<List<SecretDatum>>, private val secretSubtitleList: List<SecretDatum>): Function0<Unit> {
    override fun invoke() {
        valueCallback.onReceiveValue(secretSubtitleList)
    }
}
