/*
 * Receives a chamber's secret list and schedules a SecretsShareTask through Util.bgThread. The
 * task is given the same chamber id, provider, mediator, share parameters and share API that this
 * handler was built with.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.ChamberShareParams
import com.zoho.sdk.vault.model.ChamberSharingResult
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.util.Util

internal class SecretsReceivedHandler(
    private val chamberId: Long,
    private val provider: ChamberProvider,
    private val mediatorLiveData: MediatorLiveData<ApiResponse<Any>>,
    private val chamberShareParams: ChamberShareParams<Long>,
    private val shareApi: (String) -> LiveData<ApiResponse<VaultResponse<ChamberSharingResult>>>
) : (List<SecretInfo>) -> Unit {

    /**
     * Only the secret list comes from the call, and the other values are passed on unchanged.
     */
    override fun invoke(secrets: List<SecretInfo>) {
        Util.bgThread(
            SecretsShareTask(
                chamberId,
                secrets,
                provider,
                mediatorLiveData,
                chamberShareParams,
                shareApi
            )
        )
    }
}
