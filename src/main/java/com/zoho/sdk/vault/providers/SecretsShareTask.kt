/*
 * A no-argument task that reduces a list of secrets to their ids. It passes those ids, with its
 * chamber id, provider, mediator, share parameters and share API, to
 * checkForReEncryptionAndSubmitSharing.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.ChamberShareParams
import com.zoho.sdk.vault.model.ChamberSharingResult
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.rest.ApiResponse

internal class SecretsShareTask(
    private val chamberId: Long,
    private val secrets: List<SecretInfo>,
    private val provider: ChamberProvider,
    private val mediatorLiveData: MediatorLiveData<ApiResponse<Any>>,
    private val chamberShareParams: ChamberShareParams<Long>,
    private val shareApi: (String) -> LiveData<ApiResponse<VaultResponse<ChamberSharingResult>>>
) : () -> Unit {

    override fun invoke() {
        // The callee takes provider, mediator, params, API, chamber id and ids in that order,
        // which is not the constructor's order.
        checkForReEncryptionAndSubmitSharing(
            provider,
            mediatorLiveData,
            chamberShareParams,
            shareApi,
            chamberId,
            secrets.map { it.secretId }
        )
    }
}
