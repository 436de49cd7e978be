/*
 * Room entity of fillablefieldtypes, keyed by typeName. autofillTypes is stored as comma-joined
 * text through Converters, and the embedded fakeData adds the strictExampleSet, textTemplate and
 * dateTemplate columns to the same row. toString leaves out autofillTypes and fakeData.
 */
package com.zoho.sdk.vault.autofill.model

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import com.zoho.sdk.vault.autofill.data.source.local.db.Converters

/**
 * A kind of field that autofill knows how to fill (username, password, otp ...): its autofill
 * types, the SaveInfo flags it adds and its partition.
 */
@Entity(tableName = "fillablefieldtypes", primaryKeys = ["typeName"])
class FillableFieldType(
    @ColumnInfo(name = "typeName") val typeName: String,
    @ColumnInfo(name = "autofillTypes") val autofillTypes: Converters.IntList,
    @ColumnInfo(name = "saveInfo") val saveInfo: Int,
    @ColumnInfo(name = "partition") val partition: Int,
    @Embedded val fakeData: FakeData
) {
    override fun toString(): String = "FillableFieldType(typeName='$typeName', saveInfo=$saveInfo, partition=$partition)"
}
