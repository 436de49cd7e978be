/*
 * Mutable data class implementing SecretInfo, whose defaults (ids of -1, empty name, PERSONAL,
 * UNSHARED, NOT_ASSIGNED, NO_REQUEST) let it be built without any arguments.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.SharingLevel

@Keep
@Deprecated("Use #SecretListWithSecretUrls instead")
data class SecretInfoImpl(
    override var secretId: Long = -1L,
    override var name: String = "",
    override var rpid: String? = null,
    override var secretDescription: String? = null,
    override var classification: Classification = Classification.PERSONAL,
    override var isShareable: Boolean = false,
    override var sharingDirection: SharingDirection = SharingDirection.UNSHARED,
    override var sharingLevel: SharingLevel = SharingLevel.NOT_ASSIGNED,
    override var isAccessControlConfiguredForSecret: Boolean = false,
    override var isPARRestrictedAccessForMe: Boolean = false,
    override var requestStatus: RequestStatus = RequestStatus.NO_REQUEST,
    override var ownerId: Long = -1L,
    override var secretTypeId: Long = -1L,
    override var logoIdentifier: String? = null,
    override var isTrashed: Boolean = false,
    override var urls: List<String>? = null
) : SecretInfo {
    /**
     * Declared outside the primary constructor, so the generated equals, hashCode, copy and
     * toString ignore it; isEqualTo does compare it.
     */
    override var secretSubtitle: SecretDatum? = null
}
