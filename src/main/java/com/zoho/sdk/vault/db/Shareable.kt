/*
 * Sealed interface that classifies each shareable entity as either a secret or a chamber.
 */
package com.zoho.sdk.vault.db

sealed interface Shareable : VaultEntity {
    val ownerId: Long
    val isShareable: Boolean
    fun getType() = when(this) {
        is SecretInfo, is SecretValues<*> -> Type.SECRET
        is ChamberAbstract -> Type.CHAMBER
    }

    enum class Type {
        SECRET,
        CHAMBER
    }
}
