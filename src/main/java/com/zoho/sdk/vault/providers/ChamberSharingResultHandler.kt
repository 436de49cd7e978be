/*
 * For each chamber that was shared successfully, stores the new shared flag and sharing type
 * through the provider. It then fetches that chamber's secrets again, with callbacks that do
 * nothing.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.ChamberSharingResult

internal class ChamberSharingResultHandler(
    private val provider: ChamberProvider
) : (ChamberSharingResult?) -> Unit {

    override fun invoke(result: ChamberSharingResult?) {
        // If the result is null, or its success list is null, nothing happens.
        result?.success?.forEach {
            provider.updateChamberSharingParams(
                it.chamberId,
                it.opMsg.isShared,
                it.opMsg.sharingType
            )
            provider.secretProvider.fetchChamberSecrets(
                it.chamberId,
                onSuccess = EmptySecretListHandler,
                onError = EmptyErrorHandler
            )
        }
    }
}
