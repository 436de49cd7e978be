/*
 * Room entity keeping one generated password per creation timestamp, with the password stored as a
 * DBSecure value through SecureDataTypeConverters.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.zoho.sdk.vault.model.DBSecure

/**
 * Because timeStamp is the primary key, only one row can exist for a given timestamp value; the
 * extra index is on that same column.
 */
@Keep
@androidx.room.Entity(tableName = "GeneratedPasswordHistory",indices = [Index(value = ["timeStamp"])])
data class GeneratedPasswordHistory( @PrimaryKey
                                         @ColumnInfo(name = "timeStamp")
                                         val timeStamp:Long,

                                         @ColumnInfo(name = "generatedPassword")
                                         @TypeConverters(SecureDataTypeConverters::class)
                                         val generatedPassword:DBSecure<String>
)
