/*
 * A Room row holding one secret id in the fresh-secrets table. The id is the primary key, so each
 * secret appears at most once.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = DatabaseSchema.CHAMBERFRESHSECRETS_TABLE_NAME)
data class ChamberFreshSecretsEntry(
    @PrimaryKey
    @ColumnInfo(name = DatabaseSchema.CHAMBERFRESHSECRETS_SECRETID.SYNTAX)
    var secretId: Long = -1L
)
