/*
 * Room entity for one past value of a named field of a secret, with the encrypted value stored
 * through SecureDataTypeConverters.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.zoho.sdk.vault.model.SecureData

/**
 * fieldHistoryId is the primary key, so each field-history record is one row. lastModifiedTime
 * defaults to -1, and HistoricSecretDataDao.deleteBySecretIds skips rows that still hold -1.
 * timeStamp is the only field that cannot be reassigned.
 */
@Keep
@Entity(tableName = "HistoricSecretDatum", indices = [Index(value = ["fieldHistoryId", "secretId"])])
data class HistoricSecretDatum (
        @PrimaryKey @ColumnInfo(name = "fieldHistoryId") var fieldHistoryId:Long,
        @ColumnInfo(name = "fieldName") var fieldName:String,
        @ColumnInfo(name = "secretID") var secretId:Long,
        @ColumnInfo(name = "timeStamp") val timeStamp:Long,
        @ColumnInfo(name = "secureData")
        @TypeConverters(SecureDataTypeConverters::class)
        var secureData: SecureData,
        @ColumnInfo(name = "lastModifiedTime")
        var lastModifiedTime :Long = -1
)
