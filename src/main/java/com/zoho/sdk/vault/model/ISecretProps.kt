package com.zoho.sdk.vault.model

/**
 * The kind of properties a [ZVSecret] will expose
 * which are needed to identify it in various parts of the sdk
 */
internal interface ISecretProps {

    /**
     * The access level the current user has on this secret
     */
    val accessLevel: AccessLevel

    /**
     * The id of this [ZVSecret]
     */
    val secretId: Long

    /**
     * The name of this [ZVSecret]
     */
    val secretName: String

    /**
     * The zuid associated with this [ZVSecret]
     */
    val zuid: Long
}
