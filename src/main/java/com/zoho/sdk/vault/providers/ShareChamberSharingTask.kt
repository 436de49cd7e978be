/*
 * A no-argument task that passes its chamber id, secret ids, provider, mediator, share parameters
 * and share API to checkForReEncryptionAndSubmitSharing when it is invoked.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.model.ChamberShareParams
import com.zoho.sdk.vault.model.ChamberSharingResult
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.rest.ApiResponse

internal class ShareChamberSharingTask(
    private val chamberId: Long,
    private val secretIds: List<Long>,
    private val provider: ChamberProvider,
    private val mediatorLiveData: MediatorLiveData<ApiResponse<Any>>,
    private val chamberShareParams: ChamberShareParams<Long>,
    private val shareApi: (String) -> LiveData<ApiResponse<VaultResponse<ChamberSharingResult>>>
) : () -> Unit {

    /**
     * Unlike SecretsShareTask, no mapping happens here, so the ids are used exactly as given, and
     * an empty list is passed on as it is.
     */
    override fun invoke() {
        checkForReEncryptionAndSubmitSharing(
            provider,
            mediatorLiveData,
            chamberShareParams,
            shareApi,
            chamberId,
            secretIds
        )
    }
}
