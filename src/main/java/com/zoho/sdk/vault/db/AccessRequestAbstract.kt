/*
 * A read-only view of an access request's fields as a VaultEntity, which AccessRequest fills from
 * its mutable properties.
 */
package com.zoho.sdk.vault.db

import com.zoho.sdk.vault.model.RequestStatus

interface AccessRequestAbstract : VaultEntity {


    val requestId: Long
    val reason: String
    val status: RequestStatus
    val secretName: String?
    val secretUrl: String?
    val secretTypeId: Long
    val requesterName: String?
    val timeStamp: Long?
    val userId: Long?
}
