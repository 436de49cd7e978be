/*
 * Sealed base whose subclasses User and UserGroup each map to a Type tag.
 */
package com.zoho.sdk.vault.db

import com.zoho.sdk.vault.model.IPersonnel

sealed class Personnel : IPersonnel {

    enum class Type {
        USER,
        USER_GROUP
    }

    val type: Type
        get() = when (this) {
            is User -> Type.USER
            is UserGroup -> Type.USER_GROUP
        }

}
