/*
 * Serves both as the Room entity and the Gson model for a secret type. Exposed properties map to
 * upper-case JSON keys and to columns of secret_type. The field list only travels in JSON, and
 * SecretTypeWithFields loads it back from its own table.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
@Entity(tableName = "secret_type", indices = [Index(value = ["name", "status"])])
@TypeConverters(DbTypeConverters::class)
data class SecretType(
    @PrimaryKey()
    @ColumnInfo(name = "secret_type_id")
    @Expose
    @SerializedName("SECRETTYPEID")
    var id: Long = -1,

    @ColumnInfo(name = "name")
    @Expose
    @SerializedName("NAME")
    var name: String = "",

    @ColumnInfo(name = "status")
    @Expose
    @SerializedName("STATUS")
    var isEnabled: Boolean = false,

    @ColumnInfo(name = "is_internal")
    @Expose
    @SerializedName("IS_INTERNAL")
    var isInternal: Boolean = false,

    @Ignore
    @Expose
    @SerializedName("FIELDS")
    var fields: ArrayList<SecretField> = arrayListOf()
)
