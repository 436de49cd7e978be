/*
 * Mutable data class implementing SecretInfo, with a default for every property, so it can be
 * built with no arguments and filled in field by field.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.SharingLevel

/**
 * Keep prevents code shrinkers from removing or renaming this class.
 */
@Keep
data class SecretMinimal(
    override var secretId: Long = -1,

    override var name: String = "",

    override var secretDescription: String? = null,

    override var classification: Classification = Classification.PERSONAL,

    override var isShareable: Boolean = false,

    override var sharingDirection: SharingDirection = SharingDirection.UNSHARED,

    override var sharingLevel: SharingLevel = SharingLevel.NOT_ASSIGNED,

    override var isAccessControlConfiguredForSecret: Boolean = false,

    override var isPARRestrictedAccessForMe: Boolean = false,

    override var requestStatus: RequestStatus = RequestStatus.NO_REQUEST,

    override var ownerId: Long = -1,

    override var secretTypeId: Long = -1,

    override var primaryUrl: String? = null,

    override var logoIdentifier: String? = null,

    override var urls: List<String>? = null,

    override var rpid: String? = null,

    override var isTrashed: Boolean = false,

    override var secretSubtitle: SecretDatum? = null,
) : SecretInfo
