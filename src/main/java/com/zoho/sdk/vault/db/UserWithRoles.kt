/*
 * Room relation result pairing one embedded User row with every UserRoleMapping whose user_id
 * equals that user's zuid.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

@Keep
data class UserWithRoles(
        @Embedded
        var userWithNoRoles: User
) {

    @Relation(parentColumn = "zuid", entityColumn = "user_id")
    lateinit var rolesMapping: List<UserRoleMapping>
}
