/*
 * Loads the users or user groups that a secret or chamber can be shared with, drops those that
 * cannot be picked, and sends chosen sharing changes to the secret or chamber provider.
 * getPersonnelToShareWith builds one LiveData and returns it again on later calls unless retry is
 * true, updating selectablePersonnelCount as filtered lists arrive. updateSharing picks the
 * provider call from the shareable type and from the runtime type of the first personnel entry.
 */
package com.zoho.sdk.vault.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.UserProvider
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.map

open class ShareViewModel(
    private val secretProvider: SecretProvider,
    private val chamberProvider: ChamberProvider,
    private val personnelType: Personnel.Type,
    private val shareableType: Shareable.Type,
    private val ownerId: Long?
) : ViewModel() {

    private val userProvider: UserProvider
        get() = chamberProvider.userProvider

    /**
     * Holds the cached stream, so every caller observes the same LiveData until a retry replaces
     * it.
     */
    private lateinit var personnelToShareWith: LiveData<ApiResponse<List<Personnel>?>>
    /**
     * Set only when the mapped LiveData emits, so it stays 0, or keeps an older count, until data
     * arrives; a null list gives 0.
     */
    var selectablePersonnelCount = 0

    fun getPersonnelToShareWith(
        entityId: Long,
        retry: Boolean = false
    ): LiveData<ApiResponse<List<Personnel>?>> {
        when (personnelType) {
            Personnel.Type.USER -> {
                // After the first call, a new entityId has no effect unless retry is true, because
                // the cached stream is returned as is.
                if (!::personnelToShareWith.isInitialized || retry) {
                    personnelToShareWith =
                        userProvider.fetchOrgUsersLive(
                            shareableType,
                            entityId
                        ).map { apiResponse ->
                            apiResponse.map { entitiesList ->
                                // Only enabled users other than the current user and the owner can be selected
                                entitiesList?.filter { user ->
                                    user.isEnabled && user.id != userProvider.currentUser.userId && (ownerId == null || ownerId != user.id)
                                }.apply {
                                    // apply returns the filtered list unchanged, so counting does
                                    // not alter the emitted value; for example, 5 users with one
                                    // disabled and one being the current user emit 3 and set the
                                    // count to 3.
                                    selectablePersonnelCount = this?.size ?: 0
                                }
                            }
                        }
                }
            }

            Personnel.Type.USER_GROUP -> {
                if (!::personnelToShareWith.isInitialized || retry) {
                    // Groups are fetched without the entity id and have no enabled check; only
                    // entries whose id equals the current user id or ownerId are removed.
                    personnelToShareWith = userProvider.fetchOrgUserGroupsLive().map { apiResponse ->
                        apiResponse.map { entitiesList ->
                            entitiesList?.filter { userGroup ->
                                userGroup.id != userProvider.currentUser.userId && (ownerId == null || ownerId != userGroup.id)
                            }.apply {
                                selectablePersonnelCount = this?.size ?: 0
                            }
                        }
                    }
                }
            }
        }
        return personnelToShareWith

    }


    fun updateSharing(
        modifiedSharing: List<Pair<Personnel, AccessLevel>>,
        sharableEntityIds: ArrayList<Long>,
        isAllChamberSecretsAlreadyFetchedForChamberSharing: Boolean? = null
    ): LiveData<ApiResponse<Any>> {
        return when (shareableType) {
            Shareable.Type.SECRET -> {
                // first() throws NoSuchElementException on an empty list, and the first entry's
                // type decides the call for the whole list.
                when (modifiedSharing.first().first) {
                    is User -> secretProvider.shareSecretsToUsers(
                        sharableEntityIds,
                        modifiedSharing
                    )

                    is UserGroup -> secretProvider.shareSecretsToUserGroup(
                        sharableEntityIds,
                        modifiedSharing
                    )
                }
            }

            Shareable.Type.CHAMBER -> {
                // Only one chamber id is accepted; an empty list passes this check but then throws
                // at first().
                if (sharableEntityIds.size > 1) {
                    throw IllegalArgumentException("Multiple chamber sharing is not supported yet")
                }
                when (modifiedSharing.first().first) {
                    is User -> chamberProvider.shareChamberToUsers(
                        sharableEntityIds.first(),
                        modifiedSharing,
                        isAllChamberSecretsAlreadyFetchedForChamberSharing == true
                    )

                    is UserGroup -> chamberProvider.shareChamberToUserGroup(
                        sharableEntityIds.first(),
                        modifiedSharing,
                        isAllChamberSecretsAlreadyFetchedForChamberSharing == true
                    )
                }
            }
        }
    }

}
