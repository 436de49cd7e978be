/*
 * Room entity and Gson model for one custom column of a secret. The id, label, type and secure
 * value map to the JSON keys id, colname, type and value. The secret id, column index and
 * modification time are stored only in the database.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.SecureData

/**
 * The key pairs id with secret_id, so the same column id can recur across secrets, and the cascade
 * drops these fields when their secret is deleted.
 */
@Entity(
    tableName = "CUSTOM_COLUMN_FIELDS",
    primaryKeys = ["id", "secret_id"],
    foreignKeys = [ForeignKey(
        entity = Secret::class,
        parentColumns = ["id"],
        childColumns = ["secret_id"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["secret_id"])]
)
@Keep
data class CustomColumnField(
    @Expose
    @SerializedName("id")
    @ColumnInfo(name = "id")
    var id: String,
    @ColumnInfo(name = "secret_id")
    var secretId: Long,
    @ColumnInfo(name = "column_index")
    var columnIndex: Int,
    @Expose
    @SerializedName("colname")
    @ColumnInfo(name = "label")
    var label: String,
    @Expose
    @SerializedName("type")
    @ColumnInfo(name = "field_type")
    var fieldType: FieldType,
    @Expose
    @SerializedName("value")
    @ColumnInfo(name = "file_field_name")
    var secureData: SecureData,
    @ColumnInfo(name = "last_modified_time")
    var lastModifiedTime: Long,
    @Transient
    var fileName: String?
) {
    /**
     * The no-argument constructor fills placeholders: empty strings, -1 numbers, the TEXT type, an
     * empty SecureData and a null fileName.
     */
    constructor() : this("", -1, -1, "", FieldType.TEXT, SecureData(), -1, null)

    /**
     * This is derived, not stored. A FILE field returns its decrypted secure value, and any other
     * type returns null; for example, a TEXT field always gives null.
     */
    val fileFieldName: String?
        get() = if (fieldType == FieldType.FILE) {
            secureData.decryptedData
        } else {
            null
        }

    companion object {
        const val CUSTOM_FIELD_NAME_MAX_LENGTH = 100
        const val FILE_FIELD_VALUE_PREFIX = "customattrivalue_"
        const val ID_PREFIX = "custColDiv_"
    }

}
