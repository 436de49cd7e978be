package com.zoho.sdk.vault.model

/**
 * A representation of a Vault entity - member, group or role
 */
interface IPersonnel {

    /**
     * The id of the personnel
     */
    val id: Long

    /**
     * The name of the personnel
     */
    val name: String

    /**
     * The access level of the personnel
     */
    val sharingLevel: SharingLevel
}
