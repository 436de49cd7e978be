/*
 * Room entity that links chambers to secrets. Each row pairs one chamber id with one secret id,
 * and that pair is the primary key, so a secret appears at most once per chamber.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Both foreign keys cascade, so deleting a chamber or a secret also removes its mapping rows.
 * Separate indices serve lookups by either id alone.
 */
@Entity(tableName = "CHAMBER_SECRET_MAPPINGS",
    primaryKeys = ["chamber_id", "secret_id"],
    foreignKeys = [
        ForeignKey(
            entity = Chamber::class,
            parentColumns = ["id"],
            childColumns = ["chamber_id"],
            onDelete = ForeignKey.CASCADE
        )
        ,
        ForeignKey(
            entity = Secret::class,
            parentColumns = ["id"],
            childColumns = ["secret_id"],
            onDelete = ForeignKey.CASCADE
        )

    ],
    indices = [
        Index(value = ["chamber_id"]),
        Index(value = ["secret_id"])

    ]
)
@Keep
data class ChamberSecretMapping(
    @ColumnInfo(name = "chamber_id")
    var chamberId: Long = -1,
    @ColumnInfo(name = "secret_id")
    var secretId: Long = -1
)
