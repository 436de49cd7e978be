/*
 * A read-only contract for chamber data, which Chamber implements by overriding these vals with
 * vars. Chamber's id and isShareable are not declared here, so they come from Shareable.
 */
package com.zoho.sdk.vault.db

import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.SharingDirection

interface ChamberAbstract : Shareable {
    val accessLevel: AccessLevel?
    val sharingDirection: SharingDirection
    val secretCount: Int
    val name: String
    val description: String
    val chamberId: Long
    val parentChamberId: Long?
    val nestedName: String
    val nestedChamberId: String
    val chamberLevel: Int?
    val isHaveSubChamber: Boolean
    val isNotSharable: Boolean
    val isShared: Boolean
}
