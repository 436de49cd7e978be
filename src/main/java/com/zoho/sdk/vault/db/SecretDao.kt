/*
 * Declares data access for stored secrets on top of BaseDao<Secret>: caller-built raw queries for
 * paged or full lists and for id lookups, single-secret reads in LiveData, blocking and suspend
 * forms, and updates to request status, favourites, trash state, sharing direction and encrypted
 * metadata. Only insertAllReEncryptedMetaData has a body, and it drives
 * updateReEncryptedMetadataById once per entry. Several methods take default arguments, such as
 * the current Date or RequestStatus.NO_REQUEST, so callers can omit them.
 */
package com.zoho.sdk.vault.db

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQuery

import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.TimeInMinutes

import java.util.ArrayList
import java.util.Date

public interface SecretDao : BaseDao<Secret> {

    /**
     * Filtering and ordering come from the SupportSQLiteQuery the caller builds, so the factory
     * yields Int-keyed pages of whatever that query selects.
     */
    public fun secretsInfoDataSourceFactory(query: SupportSQLiteQuery): DataSource.Factory<Int, SecretInfoWithUrls>

    public fun secretListWithSecretUrls(query: SupportSQLiteQuery): List<SecretInfoWithUrls>

    /**
     * Works through updateReEncryptedMetadataById with one call per entry in list order, and an
     * empty list makes no calls.
     */
    public fun insertAllReEncryptedMetaData(reEncryptedSecretValues: List<EncryptedPasswordMetadata>) {
        reEncryptedSecretValues.forEach {
            updateReEncryptedMetadataById(
                it.secretId,
                it.encryptedSecretName,
                it.encryptedDescription,
                it.encryptedUrls,
                it.encryptedTags,
                it.lastModifiedTime,
            )
        }
    }

    /**
     * Receives the fields of one EncryptedPasswordMetadata as mapped above, with its
     * encryptedDescription arriving as encryptedSecretDescription.
     */
    public fun updateReEncryptedMetadataById(
        secretId: Long,
        encryptedSecretName: SecureData?,
        encryptedSecretDescription: SecureData?,
        encryptedUrls: ArrayList<SecureData>?,
        encryptedTags: SecureData?,
        lastModifiedTime: Long,
    )

    /**
     * These are the live, blocking and suspend forms of the same lookup by secretId, so pick the
     * one that matches the caller's thread and whether it needs to observe changes.
     */
    public fun secretWithColumnInfoLive(secretId: Long): LiveData<SecretWithColumnInfoInternal>

    public fun secretWithColumnInfo(secretId: Long): SecretWithColumnInfoInternal

    public suspend fun secretWithColumnInfoSuspend(secretId: Long): SecretWithColumnInfoInternal

    public fun getSecretsWithFieldInfo(secretIds: List<Long>, classification: Classification, isShared: Boolean): List<SecretWithColumnInfoInternal>

    public fun availableSecretIds(): List<Long>

    public fun getSecretByRequestId(requestId: Long): SecretWithColumnInfoInternal

    public suspend fun getSecretsByIds(secretIds: List<Long>): List<SecretWithColumnInfoInternal>

    public fun getRequestId(secretId: Long): Long?

    public fun getSecretIdByRequestId(requestId: Long): Long?

    public fun getSecretNamesStartingWithSearchString(searchString: String, userId: Long): List<String>

    /**
     * Targets a row by secretId with an optional requestId, while the next method targets it by
     * requestId alone.
     */
    public fun updateAccessRequestStatus(secretId: Long, requestId: Long?, requestStatus: RequestStatus, checkoutTimeOut: TimeInMinutes?)

    public fun updateAccessRequestStatusByRequestId(requestId: Long, requestStatus: RequestStatus, checkoutTimeOut: TimeInMinutes?)

    public fun deleteAllSecrets()

    public fun getTrashedPasswordIdsWithNoAccess(currentUserId: Long): List<Long>

    public fun deleteByIds(secretIds: List<Long>): Int

    public fun markAsFavourite(secretId: Long, isFavourite: Boolean)

    public fun removeFavouritesById(sublistToDelete: List<Long>, notFavourite: Boolean = false): Int

    /**
     * The defaults describe a cleared request: no request id and RequestStatus.NO_REQUEST.
     */
    public fun setRequestCancelled(requestId: Long, resetRequestId: Long? = null, resetRequestStatus: RequestStatus = RequestStatus.NO_REQUEST)

    public fun markAsTrashed(passwordIds: List<Long>, unshared: SharingDirection = SharingDirection.UNSHARED)

    /**
     * Kotlin evaluates Date() at each call, so without an argument the cutoff is the moment of the
     * call.
     */
    public fun getTimedOutSecret(date: Date = Date()): List<Long>

    public suspend fun getSecretsWithoutNameCached(): List<EncryptedPasswordName>

    public suspend fun getSecretsWithoutDescriptionCached(): List<EncryptedPasswordDescription>

    public suspend fun getSecretsWithoutURLCached(): List<EncryptedPasswordUrl>

    public suspend fun getSecretsWithoutTagsCached(): List<EncryptedPasswordTags>

    /**
     * Defaults to the CHECK_OUT status and the current time, evaluated anew on each call.
     */
    public fun getPasskeyDataNotCached(
        checkedOutRequestStatus: RequestStatus = RequestStatus.CHECK_OUT,
        currentTime: Date = Date(),
    ): List<SecretPasskeyData>

    /**
     * This method and the next are the blocking and suspend variants of the same id lookup over a
     * caller-built query.
     */
    public fun getSecretIds(
        query: SupportSQLiteQuery,
    ): List<Long>

    public suspend fun getSecretIdsSuspended(
        query: SupportSQLiteQuery,
    ): List<Long>

    public fun getSecretInfoById(secretId: Long): SecretInfoWithUrls

    public fun getSecretsCountByTypeIds(secretTypeIds: List<Long>): Int

    public fun setSharingDirection(secretId: Long, sharingDirection: SharingDirection)

    public fun getSecretWithFieldInfoById(secretId: Long): SecretWithColumnInfoInternal

    public fun getSecretWithFieldInfoByCredId(credentialId: String): SecretWithColumnInfoInternal

    public fun markAsRestoredFromTrashed(passwordIds: List<Long>)

    /**
     * isPii defaults to false here and in getSecretSubtitleLive.
     */
    public fun getSecretSubtitleForSecretIds(secretIds: List<Long>, isPii: Boolean = false): List<SecretDatum>

    public fun getSecretSubtitleLive(secretId: Long, isPii: Boolean = false): LiveData<SecretDatum>

    public fun removeSecretDataAndRequestDataBySecretId(secretIds: List<Long>, status: RequestStatus = RequestStatus.NO_REQUEST)
}
