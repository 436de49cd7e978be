package com.zoho.vault.ui.sharing.detail

import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.model.EditSharingBody
import com.zoho.sdk.vault.model.EditSharingBody.ChamberToUserGroupSharing
import com.zoho.sdk.vault.model.EditSharingBody.ChamberToUsesSharing
import com.zoho.sdk.vault.model.EditSharingBody.UserGroupSharing
import com.zoho.sdk.vault.model.EditSharingBody.UserSharing
import com.zoho.sdk.vault.model.SharingLevel

// Builds the edit request; chamber-level entries are grouped per chamber id.
internal val Iterable<SharingDetailsActivity.SharingSecretDetail>.editSharingBody: EditSharingBody
    get() {

        // Entries with chamberId -1 go to the direct user and group lists; any other chamberId
        // goes to the per-chamber lists, with one chamber entry for each distinct chamberId.
        val userSharing = mutableListOf<UserSharing>()
        val userGroupSharing = mutableListOf<UserGroupSharing>()
        val chamberToUsesSharing = mutableListOf<ChamberToUsesSharing>()
        val chamberToUserGroupSharing = mutableListOf<ChamberToUserGroupSharing>()

        // Outside-sharing entries are dropped before any list is built, so they never show up in
        // the request, not even as an empty chamber entry.
        this.filter {
            it.sharedDetail.sharingLevel != SharingLevel.OUTSIDE_SHARING
        }.forEach {
            when {
                it.chamberId == -1L && it.sharedDetail is User -> {
                    with(it.sharedDetail) {
                        if (sharingLevel != SharingLevel.NOT_ASSIGNED) {
                            // Direct shares marked NOT_ASSIGNED are left out completely, so the
                            // request carries no level for that user.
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

                it.chamberId != -1L && it.sharedDetail is User -> {
                    // The lookup goes by the chamber id as a string. For example, two users in
                    // chamber 42 end up in one ChamberToUsesSharing with chamberAutoId "42".
                    val existingItem =
                        chamberToUsesSharing.firstOrNull { eachSharing ->
                            eachSharing.chamberAutoId == it.chamberId.toString()
                        }
                    // A NOT_ASSIGNED user still registers its chamber, with an empty user list, so
                    // the chamber shows up in the request even when no user in it keeps access.
                    if ((it.sharedDetail as User).sharingLevel == SharingLevel.NOT_ASSIGNED) {
                        if (existingItem == null) {
                            chamberToUsesSharing.add(ChamberToUsesSharing(chamberAutoId = it.chamberId.toString(), userSharing = mutableListOf()))
                        }
                    } else {
                        val chamberUserSharing = UserSharing(userSharingLevel = it.sharedDetail.sharingLevel.code, userId = it.sharedDetail.id.toString())
                        if (existingItem == null) {
                            chamberToUsesSharing.add(
                                ChamberToUsesSharing(chamberAutoId = it.chamberId.toString(), userSharing = mutableListOf(chamberUserSharing))
                            )
                        } else {
                            // Users are appended in iteration order. The same user showing up
                            // twice in one chamber is added twice.
                            existingItem.userSharing.add(chamberUserSharing)
                        }
                    }
                }

                it.chamberId != -1L && it.sharedDetail is UserGroup -> {
                    val existingItem =
                        chamberToUserGroupSharing.firstOrNull { eachSharing -> eachSharing.chamberAutoId == it.chamberId.toString() }

                    // This works like the user branch: a NOT_ASSIGNED group makes sure its chamber
                    // entry exists with an empty group list.
                    if ((it.sharedDetail as UserGroup).sharingLevel == SharingLevel.NOT_ASSIGNED) {
                        if (existingItem == null) {
                            chamberToUserGroupSharing.add(
                                ChamberToUserGroupSharing(chamberAutoId = it.chamberId.toString(), userGroupSharing = mutableListOf())
                            )
                        }
                    } else {
                        val chamberUserGroupSharing = UserGroupSharing(
                            userGroupSharingLevel = it.sharedDetail.sharingLevel.code,
                            userGroupId = it.sharedDetail.id.toString()
                        )

                        if (existingItem == null) {
                            chamberToUserGroupSharing.add(
                                ChamberToUserGroupSharing(chamberAutoId = it.chamberId.toString(), userGroupSharing = mutableListOf(chamberUserGroupSharing))
                            )
                        } else {
                            existingItem.userGroupSharing.add(chamberUserGroupSharing)
                        }
                    }
                }
            }
        }

        return EditSharingBody(userSharing, userGroupSharing, chamberToUsesSharing, chamberToUserGroupSharing)
    }
