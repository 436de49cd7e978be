/*
 * Room entity of autofillhints, with one row per hint string, which is the primary key, pointing
 * at a field type by name. Deleting that field type row deletes its hints through the cascade, and
 * inserting a hint needs its field type to exist first.
 */
package com.zoho.sdk.vault.autofill.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * One autofill hint and the name of the [FillableFieldType] it stands for.
 */
@Entity(
    tableName = "autofillhints",
    primaryKeys = ["hint"],
    foreignKeys = [ForeignKey(
        entity = FillableFieldType::class,
        parentColumns = ["typeName"],
        childColumns = ["fieldTypeName"],
        onDelete = ForeignKey.CASCADE
    )]
)
class AutofillHint(
    @ColumnInfo(name = "hint") val mAutofillHint: String,
    @ColumnInfo(name = "fieldTypeName") val mFieldTypeName: String
) {
    override fun toString(): String = "AutofillHint(hint='$mAutofillHint', fieldTypeName='$mFieldTypeName')"
}
