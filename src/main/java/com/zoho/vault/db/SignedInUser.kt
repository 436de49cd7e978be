/*
 * Room table row for a signed-in account, keyed by zuid, with sign-in time and SSO flag.
 */
package com.zoho.vault.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "signed_in_user")
@Keep
data class SignedInUser(
    @PrimaryKey
    val zuid: Long,
    val lastSignedInTime: Long,
    val isSSOUser: Boolean
)
