/*
 * Defines the summary fields of a secret as the database layer exposes them. The Shareable id is
 * derived from secretId, and primaryUrl is derived from the URL list. isEqualTo compares content
 * across any two implementations, so objects of different classes can be matched field by field.
 */
package com.zoho.sdk.vault.db

import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.SharingLevel

interface SecretInfo : Shareable {
    val secretId: Long
    val name: String
    val rpid: String?
    val secretDescription: String?
    val classification: Classification
    val sharingDirection: SharingDirection
    val sharingLevel: SharingLevel
    val isAccessControlConfiguredForSecret: Boolean
    val isPARRestrictedAccessForMe: Boolean
    val requestStatus: RequestStatus
    val secretTypeId: Long
    val logoIdentifier: String?
    val isTrashed: Boolean
    val urls: List<String>?

    var secretSubtitle: SecretDatum?

    override val id: Long get() = secretId

    /**
     * Null when urls is null or empty; otherwise the first entry, so the order of the list decides
     * which URL is primary.
     */
    val primaryUrl: String? get() = urls?.firstOrNull()

    /**
     * Compares most fields, including the inherited ownerId and isShareable, but leaves out rpid
     * and isTrashed, so two secrets differing only in those count as equal.
     */
    fun isEqualTo(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecretInfo) return false
        if (this.secretId != other.secretId) return false
        if (this.name != other.name) return false
        if (this.secretDescription != other.secretDescription) return false
        if (this.classification != other.classification) return false
        if (this.isShareable != other.isShareable) return false
        if (this.sharingDirection != other.sharingDirection) return false
        if (this.sharingLevel != other.sharingLevel) return false
        if (this.isAccessControlConfiguredForSecret != other.isAccessControlConfiguredForSecret) return false
        if (this.isPARRestrictedAccessForMe != other.isPARRestrictedAccessForMe) return false
        if (this.requestStatus != other.requestStatus) return false
        if (this.ownerId != other.ownerId) return false
        if (this.secretTypeId != other.secretTypeId) return false
        if (this.logoIdentifier != other.logoIdentifier) return false
        if (this.urls != other.urls) return false
        // secretSubtitle is a var, so the result can change after it is assigned.
        if (this.secretSubtitle != other.secretSubtitle) return false

        return true
    }
}
