/*
 * Room table linking a user id to one role; the composite primary key on both columns lets a user
 * hold several distinct roles, each once.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

import com.zoho.sdk.vault.model.UserRole

@Entity(tableName = "userRoleMapping", primaryKeys = ["user_id", "user_role"])
@Keep
data class UserRoleMapping(
    @ColumnInfo(name = "user_id")
    var userId: Long = -1L,

    @ColumnInfo(name = "user_role")
    var role: UserRole = UserRole.USER
)
