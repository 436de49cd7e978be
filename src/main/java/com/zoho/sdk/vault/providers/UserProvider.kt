/*
 * Fetches organisation users and user groups from `VaultApi` and mirrors them into
 * `VaultDatabase`. Each Live fetch works the same way. If the data was fetched before and no
 * refetch is asked for, it starts a background refresh and returns database-backed LiveData
 * wrapped as success; otherwise it returns the network LiveData, which stores the result as it
 * arrives. Storing a full list replaces the table contents: ids missing from the list are deleted
 * and the rest upserted in one transaction. Group details and feedback, with an optional
 * screenshot, go straight to the API.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.interfaces.CurrentUserInfo
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.db.VaultDatabase
import com.zoho.sdk.vault.extensions.detail
import com.zoho.sdk.vault.extensions.getDetail
import com.zoho.sdk.vault.extensions.user
import com.zoho.sdk.vault.extensions.onSuccess
import com.zoho.sdk.vault.extensions.processInBatch
import com.zoho.sdk.vault.extensions.successMessage
import com.zoho.sdk.vault.extensions.switchMap
import com.zoho.sdk.vault.extensions.upset
import com.zoho.sdk.vault.extensions.upsetNoTransaction
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.DeviceDetails
import com.zoho.sdk.vault.model.UserFiles
import com.zoho.sdk.vault.model.UserGroupDetail
import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.util.Util
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * A null `userName` becomes an empty string; the fifth argument is always true for the current
 * user.
 */
val CurrentUserInfo.asUser: User
    get() {
        return User(
            userId,
            zuid,
            userName.orEmpty(),
            emailId,
            true,
            roles = roles
        )
    }

class UserProvider internal constructor(
    private val context: Context,
    internal val currentUser: CurrentUser,
    internal val userFiles: UserFiles,
    internal val vaultDb: VaultDatabase,
    internal val dbStatePref: DbStatePref,
    private val vaultApi: VaultApi,
    private val vaultErrorHandler: VaultErrorHandler
) {

    internal fun fetchOrgUserGroups() {
        // `it!!` throws if a successful response carries no body; the write happens off the
        // calling thread and records the fetch time first.
        return vaultApi.getOrgUserGroups().onSuccess(vaultErrorHandler) {
            Util.bgThread {
                dbStatePref.orgUsersGroupFetchTime = System.currentTimeMillis()
                insertUserGroups(it!!, true)
            }
        }
    }

    internal fun fetchOrgUserGroupsLive(isReFetch: Boolean = false): LiveData<ApiResponse<List<UserGroup>>> {
        // On the cached path the returned LiveData comes from the database, so the background
        // refresh started here reaches observers once it writes.
        if (!isReFetch && dbStatePref.isOrgUsersGroupFetched) {
            fetchOrgUserGroups()
            return vaultDb.userGroups().getAll()!!.map {
                ApiSuccessResponse(it, null)
            }
        }
        return vaultApi.getOrgUserGroupsLive().detail {
            dbStatePref.orgUsersGroupFetchTime = System.currentTimeMillis()
            insertUserGroups(it!!, true)
        }
    }

    private fun fetchOrgUsers(entityType: Shareable.Type, entityId: Long) {
        val getApiResponse =
            when (entityType) {
                Shareable.Type.SECRET -> {
                    vaultApi.getOrgUsersForSecretSharing(entityId)
                }
                Shareable.Type.CHAMBER -> vaultApi.getOrgUsersForFolderSharing(entityId)
            }
        // Unlike the group fetch, a null body is not dereferenced: it yields an empty list, and
        // with the delete flag set, storing it removes every stored user.
        return getApiResponse.onSuccess(vaultErrorHandler) {
            val usersToSave = arrayListOf<User>()
            if (it != null) {
                usersToSave += it.notShared
                usersToSave += it.logOnUsers
                usersToSave += it.viewUsers
                usersToSave += it.modifyUsers
                usersToSave += it.manageUsers
            }
            Util.bgThread {
                dbStatePref.orgUsersFetchTime = System.currentTimeMillis()
                insertUsers(usersToSave, true)
            }
        }
    }

    internal fun fetchOrgUsersLive(
        entityType: Shareable.Type,
        entityId: Long,
        isReFetch: Boolean = false
    ): LiveData<ApiResponse<List<User>?>> {
        if (!isReFetch && dbStatePref.isOrgUsersFetched) {
            fetchOrgUsers(entityType, entityId)
            // Emits every stored user; the `entityType` and `entityId` filters apply only to the
            // network refresh started above.
            return vaultDb.users().getAllUsersWithRespectiveRoles().map { list ->
                ApiSuccessResponse(list.map { it.user }, null)
            }
        }
        return when (entityType) {
            Shareable.Type.SECRET -> {
                vaultApi.getOrgUsersForSecretSharingLive(entityId)
            }
            Shareable.Type.CHAMBER -> vaultApi.getOrgUsersForFolderSharingLive(entityId)
        }.switchMap {
            val usersToSave = arrayListOf<User>()

            with(ApiResponse) {
                it.apiSuccessResponse {
                    // If the response has no details, the block yields null and nothing is saved.
                    val group =
                        it?.operation?.details
                            ?: return@apiSuccessResponse null

                    usersToSave += group.notShared
                    usersToSave += group.logOnUsers
                    usersToSave += group.viewUsers
                    usersToSave += group.modifyUsers
                    usersToSave += group.manageUsers

                    Util.bgThread {
                        dbStatePref.orgUsersFetchTime = System.currentTimeMillis()
                        insertUsers(usersToSave, true)
                    }

                    // The merged list of all five share categories becomes the response data,
                    // independent of the asynchronous save.
                    usersToSave
                }
            }
        }
    }

    private fun fetchOrgUser(userId: Long) {
        return vaultApi.getOrgUser(userId).onSuccess(vaultErrorHandler) {
            insertUser(it!!)
        }
    }

    internal fun fetchOrgUserLive(
        userId: Long,
        entityType: Shareable.Type,
        entityId: Long
    ): LiveData<User?> {
        // Before any full fetch, the whole organisation list is loaded; afterwards, only a user
        // missing from the database is fetched singly, with the presence check off the main
        // thread.
        if (!dbStatePref.isOrgUsersFetched) {
            fetchOrgUsers(entityType, entityId)
        } else {
            Util.bgThread {
                if (!isUserPresent(userId)) {
                    fetchOrgUser(userId)
                }
            }
        }
        // Observers get null until the user row exists, then the user once either fetch writes it.
        return vaultDb.users().getUserWithRolesByIdLive(userId).map {
            it?.user
        }
    }

    private fun isUserPresent(userId: Long) = vaultDb.users().isUserPresent(userId)

    private fun insertUser(user: User) {
        // A single-user insert never deletes other users.
        insertUsers(listOf(user), false)
    }

    // When asked to, users missing from the given list are removed from the db before the upsert
    private fun insertUsers(userList: List<User>, isDeleteOtherUsersFromDb: Boolean) {
        if (!isDeleteOtherUsersFromDb) {
            vaultDb.users().upset(vaultDb, userList)
        } else {
            // Example: stored ids {1,2,3} and list ids {2,4} leave {1,3} to delete; 2 and 4 are
            // then upserted.
            val usersToRemove = vaultDb.users().getAllUsersId().toHashSet()
            usersToRemove.removeAll(userList.map { it.id }.toHashSet())
            // Deletes and upserts commit together, so readers never see the table half-replaced;
            // the no-transaction upsert is used because a transaction is already open.
            vaultDb.runInTransaction {
                // Deletes run in chunks of at most 500 ids.
                usersToRemove.processInBatch(500) { vaultDb.users().deleteByUserIds(it) }
                vaultDb.users().upsetNoTransaction(userList)
            }
        }
    }

    /**
     * Same replace-or-upsert rule as `insertUsers`, applied to user groups.
     */
    private fun insertUserGroups(userGroups: List<UserGroup>, isDeleteOtherUserGroupsFromDb: Boolean) {
        if (!isDeleteOtherUserGroupsFromDb) {
            vaultDb.userGroups().upset(vaultDb, userGroups)
        } else {
            val userGroupsToRemove = vaultDb.userGroups().getAllUserGroupIds().toHashSet()
            userGroupsToRemove.removeAll(userGroups.map { it.id }.toHashSet())
            vaultDb.runInTransaction {
                userGroupsToRemove.processInBatch(500) {
                    vaultDb.userGroups().deleteByUserGroupIds(it)
                }
                vaultDb.userGroups().upsetNoTransaction(userGroups)
            }
        }
    }

    fun getUserGroupDetail(userGroupId: Long): LiveData<ApiResponse<UserGroupDetail>> =
        vaultApi.getUsersOfUserGroup(userGroupId).getDetail()

    fun sendFeedback(
        subject: String,
        feedback: String,
        screenshot: Uri?,
        fileName: String?
    ): LiveData<ApiResponse<String>> {
        // Stays null without a screenshot, so the request goes out with no file part.
        var mImagePart: MultipartBody.Part? = null
        if (screenshot != null) {
            // The file name defaults to "Attachment"; `deleteOnExit` removes the copy only when
            // the JVM exits normally.
            val tempFile = File(userFiles.feedbackTempFileDir, fileName ?: "Attachment")
            tempFile.deleteOnExit()
            // `use` closes both streams even if the copy throws.
            context.contentResolver.openInputStream(screenshot)?.use { input ->
                tempFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            val mimeType = UserFiles.getMimeType(tempFile.path) ?: "image/*"
            val mediaType = mimeType.toMediaTypeOrNull()
            mImagePart =
                MultipartBody.Part.createFormData(
                    "screenshot", tempFile.name, RequestBody.create(mediaType, tempFile)
                )
        }
        // On an API error the whole feedback temp directory is deleted recursively, not just this
        // file.
        return vaultApi.sendFeedback(subject, DeviceDetails(), feedback, mImagePart)
            .successMessage(
                onApiError = {
                    userFiles.feedbackTempFileDir.deleteRecursively()
                }
            )
    }
}
