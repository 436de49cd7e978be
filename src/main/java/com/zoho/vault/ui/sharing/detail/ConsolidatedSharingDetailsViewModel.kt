package com.zoho.vault.ui.sharing.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zoho.sdk.vault.model.EditSharingBody
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.EditConsolidatedSharingViewModel

/**
 * Flattens the consolidated sharing response into one sorted list of SharingSecretDetail rows and
 * keeps an edit body built from it.
 */
class ConsolidatedSharingDetailsViewModel(secretId: Long, secretProvider: SecretProvider)
    : EditConsolidatedSharingViewModel(secretId, secretProvider) {

    var currentSharing: EditSharingBody? = null
        private set

    var sharingEditDetails: MediatorLiveData<ApiResponse<List<SharingDetailsActivity.SharingSecretDetail>>>? = null
        private set

    fun getModifiedSharing(): EditSharingBody? {
        val sharingDetailsResponse = sharingEditDetails?.value
        // The nullable type check also matches a null value, and the Elvis then returns null; an
        // error response skips this branch and also returns null.
        if (sharingDetailsResponse is ApiSuccessResponse<List<SharingDetailsActivity.SharingSecretDetail>>?) {

            val sharingDetails = sharingDetailsResponse?.data ?: return null
            return getEditSharingBody(sharingDetails)
        }
        return null
    }

    fun getEditableElaborateSharingDetails(doRetry: Boolean): MutableLiveData<ApiResponse<List<SharingDetailsActivity.SharingSecretDetail>>> {
        // The cached mediator is reused unless a retry is asked for; a retry swaps in a new
        // instance, so observers of the old one receive no further values.
        if (doRetry || sharingEditDetails == null) {
            sharingEditDetails = MediatorLiveData<ApiResponse<List<SharingDetailsActivity.SharingSecretDetail>>>()

            val consolidatedSharingDetails = getElaborateSharingDetails( doRetry)

            sharingEditDetails?.addSource(consolidatedSharingDetails) { data ->
                val resultSharingDetails = mutableListOf<SharingDetailsActivity.SharingSecretDetail>()

                if (data is ApiSuccessResponse) {
                    val consolidatedSharingInfo = data.data!!

                    consolidatedSharingInfo.secretToUserSharing.forEach {
                        resultSharingDetails.add(SharingDetailsActivity.SharingSecretDetail(
                                it,
                                ownerId = consolidatedSharingInfo.ownerId
                        ))
                    }

                    // Each chamber share expands to one row per user, each carrying that chamber's
                    // name and id; the user-group shares below follow the same pattern.
                    consolidatedSharingInfo.chamberToUserSharing.forEach { chamberShare ->
                        chamberShare.users.forEach { user ->
                            resultSharingDetails.add(SharingDetailsActivity.SharingSecretDetail(
                                    user,
                                    chamberName = chamberShare.chamberName,
                                    chamberId = chamberShare.chamberId,
                                    ownerId = consolidatedSharingInfo.ownerId
                            ))
                        }
                    }

                    consolidatedSharingInfo.secretToUserGroupSharing.forEach {
                        resultSharingDetails.add(SharingDetailsActivity.SharingSecretDetail(
                                it,
                                ownerId = consolidatedSharingInfo.ownerId
                        ))
                    }

                    consolidatedSharingInfo.chamberToUserGroupSharing.forEach { userGroupChamberShare ->
                        userGroupChamberShare.userGroups.forEach { userGroup ->
                            resultSharingDetails.add(SharingDetailsActivity.SharingSecretDetail(
                                    userGroup,
                                    chamberName = userGroupChamberShare.chamberName,
                                    chamberId = userGroupChamberShare.chamberId,
                                    ownerId = consolidatedSharingInfo.ownerId
                            ))
                        }
                    }

                    // Sorting happens before currentSharing is built, so that snapshot and the
                    // published list use the same order.
                    val sortedSharingDetails = resultSharingDetails.sortedWith(SharingDetailsActivity.SharingSecretDetail.SHARING_SECRET_DETAIL_SORT_COMPARATOR)

                    currentSharing = getEditSharingBody(sortedSharingDetails)

                    sharingEditDetails!!.value = ApiResponse.createSuccess(sortedSharingDetails, data.message)

                } else if (data is ApiErrorResponse) {
                    // An error yields only the error response, leaving currentSharing at its
                    // previous value.
                    sharingEditDetails!!.value = ApiResponse.apiErrorResponse(data)
                }
            }
        }
        return sharingEditDetails!!
    }

    fun saveChanges(): LiveData<ApiResponse<String>> {
        // This throws unless a successful sharing list has already been loaded.
        val editSharingBody = getModifiedSharing()!!

        return editSharingDetails(editSharingBody, true)
    }
}
