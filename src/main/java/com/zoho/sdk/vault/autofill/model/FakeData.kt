package com.zoho.sdk.vault.autofill.model

import androidx.room.ColumnInfo
import com.zoho.sdk.vault.autofill.data.source.local.db.Converters

/**
 * Example values of a field type, stored embedded in its [FillableFieldType] row.
 */
class FakeData(
    @ColumnInfo(name = "strictExampleSet") val strictExampleSet: Converters.StringList,
    @ColumnInfo(name = "textTemplate") val textTemplate: String?,
    @ColumnInfo(name = "dateTemplate") val dateTemplate: String?
)
