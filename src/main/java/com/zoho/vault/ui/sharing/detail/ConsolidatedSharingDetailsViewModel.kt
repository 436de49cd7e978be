/*
 * Loads the consolidated sharing of one secret, flattens it into a sorted list of
 * SharingSecretDetail rows, and turns that list back into an EditSharingBody for saving.
 * getEditableElaborateSharingDetails wraps the base class's getElaborateSharingDetails in a cached
 * MediatorLiveData, and on each success it stores the body of the freshly loaded rows in
 * currentSharing. getModifiedSharing rebuilds a body from whatever list the mediator holds, and
 * saveChanges sends that body through editSharingDetails, so loading must succeed before saving.
 * The editSharingBody extension does the conversion, sorting rows into direct and per-chamber
 * entries for users and for user groups.
 */
package com.zoho.vault.ui.sharing.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zoho.sdk.vault.model.EditSharingBody
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.apiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.EditConsolidatedSharingViewModel
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.model.EditSharingBody.ChamberToUserGroupSharing
import com.zoho.sdk.vault.model.EditSharingBody.ChamberToUsesSharing
import com.zoho.sdk.vault.model.EditSharingBody.UserGroupSharing
import com.zoho.sdk.vault.model.EditSharingBody.UserSharing
import com.zoho.sdk.vault.model.SharingLevel

class ConsolidatedSharingDetailsViewModel(secretId: Long, secretProvider: SecretProvider)
    : EditConsolidatedSharingViewModel(secretId, secretProvider) {

    /**
     * Holds the body of the rows as last loaded and is set on every successful load; callers can
     * read it, but only this class assigns it.
     */
    var currentSharing: EditSharingBody? = null
        private set

    /**
     * Null until getEditableElaborateSharingDetails first runs, and replaced by a new instance on
     * each retry.
     */
    var sharingEditDetails: MediatorLiveData<ApiResponse<List<SharingDetailsActivity.SharingSecretDetail>>>? = null
        private set

    fun getModifiedSharing(): EditSharingBody? {
        val sharingDetailsResponse = sharingEditDetails?.value
        // The check is against a nullable type, so a null value also passes it and is then caught
        // by the elvis return. An error response skips straight to the final return null.
        if (sharingDetailsResponse is ApiSuccessResponse<List<SharingDetailsActivity.SharingSecretDetail>>?) {

            val sharingDetails = sharingDetailsResponse?.data ?: return null
            return sharingDetails.editSharingBody
        }
        return null
    }

    fun getEditableElaborateSharingDetails(doRetry: Boolean): MutableLiveData<ApiResponse<List<SharingDetailsActivity.SharingSecretDetail>>> {
        // The first call or a retry builds a new mediator and source; any other call returns the
        // cached one. After a retry, callers must observe the returned instance, since observers
        // of the old mediator get no further values.
        if (doRetry || sharingEditDetails == null) {
            sharingEditDetails = MediatorLiveData<ApiResponse<List<SharingDetailsActivity.SharingSecretDetail>>>()

            val consolidatedSharingDetails = getElaborateSharingDetails( doRetry)

            // Each emission of the source rebuilds the whole list, so the result reflects only the
            // latest response. Responses that are neither success nor error leave the mediator's
            // value unchanged.
            sharingEditDetails?.addSource(consolidatedSharingDetails) { data ->
                val resultSharingDetails = mutableListOf<SharingDetailsActivity.SharingSecretDetail>()

                if (data is ApiSuccessResponse) {
                    // A success response is assumed to carry data, and the assertion throws
                    // otherwise.
                    val consolidatedSharingInfo = data.data!!

                    // Each direct user share becomes one row, with no chamber name or id passed.
                    consolidatedSharingInfo.secretToUserSharing.forEach {
                        resultSharingDetails.add(SharingDetailsActivity.SharingSecretDetail(
                                it,
                                ownerId = consolidatedSharingInfo.ownerId
                        ))
                    }

                    // Chamber shares expand to one row per user, each tagged with the chamber's
                    // name and id; a chamber shared with three users yields three rows with the
                    // same chamberId.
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

                    // Each direct user group share becomes one row.
                    consolidatedSharingInfo.secretToUserGroupSharing.forEach {
                        resultSharingDetails.add(SharingDetailsActivity.SharingSecretDetail(
                                it,
                                ownerId = consolidatedSharingInfo.ownerId
                        ))
                    }

                    // Group shares through chambers expand the same way as chamber user shares,
                    // one row per group.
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

                    // Sorting after all four passes makes the display order depend only on the
                    // comparator, not on the order in which the groups were appended.
                    val sortedSharingDetails = resultSharingDetails.sortedWith(SharingDetailsActivity.SharingSecretDetail.SHARING_SECRET_DETAIL_SORT_COMPARATOR)

                    // This is set before the value is published, so an observer reacting to the
                    // success already sees the matching currentSharing.
                    currentSharing = sortedSharingDetails.editSharingBody

                    // The source's message is carried over onto the new success response.
                    sharingEditDetails!!.value = ApiResponse.createSuccess(sortedSharingDetails, data.message)

                } else if (data is ApiErrorResponse) {
                    // Errors are converted and forwarded, so observers of the mediator see the
                    // failure too.
                    sharingEditDetails!!.value = data.apiErrorResponse()
                }
            }
        }
        return sharingEditDetails!!
    }

    fun saveChanges(): LiveData<ApiResponse<String>> {
        // Requires a successful load: if getModifiedSharing returns null, the assertion throws
        // before any request is made.
        val editSharingBody = getModifiedSharing()!!

        return editSharingDetails(editSharingBody, true)
    }
}

// Builds the edit request; chamber-level entries are grouped per chamber id.
internal val Iterable<SharingDetailsActivity.SharingSecretDetail>.editSharingBody: EditSharingBody
    get() {

        val userSharing = mutableListOf<UserSharing>()
        val userGroupSharing = mutableListOf<UserGroupSharing>()
        val chamberToUsesSharing = mutableListOf<ChamberToUsesSharing>()
        val chamberToUserGroupSharing = mutableListOf<ChamberToUserGroupSharing>()

        // Rows at OUTSIDE_SHARING are dropped before anything else, so they never reach any of the
        // four lists.
        this.filter {
            it.sharedDetail.sharingLevel != SharingLevel.OUTSIDE_SHARING
        }.forEach {
            // A chamberId of -1 marks a direct share. Rows whose shared detail is neither a User
            // nor a UserGroup match no branch and are skipped.
            when {
                it.chamberId == -1L && it.sharedDetail is User -> {
                    with(it.sharedDetail) {
                        // A direct share set to NOT_ASSIGNED is left out of the request entirely,
                        // which is how a revoked direct share is expressed.
                        if (sharingLevel != SharingLevel.NOT_ASSIGNED) {
                            userSharing.add(UserSharing(sharingLevel.code, id.toString()))
                        }
                    }
                }

                it.chamberId == -1L && it.sharedDetail is UserGroup -> {
                    with(it.sharedDetail) {
                        if (sharingLevel != SharingLevel.NOT_ASSIGNED) {
                            userGroupSharing.add(UserGroupSharing(sharingLevel.code, id.toString()))
                        }
                    }
                }

                // Chamber rows are merged into one entry per chamber id, found by comparing the id
                // as a string.
                it.chamberId != -1L && it.sharedDetail is User -> {
                    val existingItem =
                        chamberToUsesSharing.firstOrNull { eachSharing ->
                            eachSharing.chamberAutoId == it.chamberId.toString()
                        }
                    // A NOT_ASSIGNED chamber row still makes sure its chamber has an entry. For
                    // example, user A at NOT_ASSIGNED and user B at VIEW in one chamber give one
                    // entry holding only B, and if both are unassigned the entry has an empty
                    // list.
                    if ((it.sharedDetail as User).sharingLevel == SharingLevel.NOT_ASSIGNED) {
                        if (existingItem == null) {
                            chamberToUsesSharing.add(ChamberToUsesSharing(chamberAutoId = it.chamberId.toString(), userSharing = mutableListOf()))
                        }
                    } else {
                        val chamberUserSharing = UserSharing(sharingLevel = it.sharedDetail.sharingLevel.code, userAutoId = it.sharedDetail.id.toString())
                        // New entries are built with mutableListOf, which lets later rows of the
                        // same chamber append through the MutableList cast, whichever row came
                        // first.
                        if (existingItem == null) {
                            chamberToUsesSharing.add(
                                ChamberToUsesSharing(chamberAutoId = it.chamberId.toString(), userSharing = mutableListOf(chamberUserSharing))
                            )
                        } else {
                            (existingItem.userSharing as MutableList).add(chamberUserSharing)
                        }
                    }
                }

                // User groups shared through chambers are grouped the same way, keyed by chamber
                // id, with an empty entry kept for unassigned groups.
                it.chamberId != -1L && it.sharedDetail is UserGroup -> {
                    val existingItem =
                        chamberToUserGroupSharing.firstOrNull { eachSharing -> eachSharing.chamberAutoId == it.chamberId.toString() }

                    if ((it.sharedDetail as UserGroup).sharingLevel == SharingLevel.NOT_ASSIGNED) {
                        if (existingItem == null) {
                            chamberToUserGroupSharing.add(
                                ChamberToUserGroupSharing(chamberAutoId = it.chamberId.toString(), userGroupSharing = mutableListOf())
                            )
                        }
                    } else {
                        val chamberUserGroupSharing = UserGroupSharing(
                            sharingLevel = it.sharedDetail.sharingLevel.code,
                            userGroupAutoId = it.sharedDetail.id.toString()
                        )

                        if (existingItem == null) {
                            chamberToUserGroupSharing.add(
                                ChamberToUserGroupSharing(chamberAutoId = it.chamberId.toString(), userGroupSharing = mutableListOf(chamberUserGroupSharing))
                            )
                        } else {
                            (existingItem.userGroupSharing as MutableList).add(chamberUserGroupSharing)
                        }
                    }
                }
            }
        }

        // Each list keeps the order in which rows were visited, so for the sorted list built on
        // load the entries follow the sort comparator.
        return EditSharingBody(userSharing, userGroupSharing, chamberToUsesSharing, chamberToUserGroupSharing)
    }
