/*
 * Turns the API's bulk call that shares a chamber with user groups into a function from a payload
 * string to LiveData of the sharing response, which matches the shareApi type the sharing tasks
 * take.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.model.ChamberSharingResult
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.VaultApi

internal class ChamberToUserGroupSharingCall(
    private val api: VaultApi
) : (String) -> LiveData<ApiResponse<VaultResponse<ChamberSharingResult>>> {

    override fun invoke(payload: String): LiveData<ApiResponse<VaultResponse<ChamberSharingResult>>> {
        return api.setChamberToUserGroupBulkSharing(payload)
    }
}
