/*
 * Declares the Room reads and inserts for fillable field types and their autofill hints. Both
 * inserts replace rows that clash on key. The hint lookup finds field types by way of the hints
 * table.
 */
package com.zoho.sdk.vault.autofill.data.source.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.zoho.sdk.vault.autofill.model.AutofillHint
import com.zoho.sdk.vault.autofill.model.FieldTypeWithHeuristics
import com.zoho.sdk.vault.autofill.model.FillableFieldType

@Dao
interface AutofillDao {

    @Query("SELECT * FROM fillablefieldtypes")
    fun getFieldTypesWithHints(): List<FieldTypeWithHeuristics>

    /**
     * Matches field types through the hints table, so a type is returned once even when several of
     * the given hints point to it.
     */
    @Transaction
    @Query("SELECT * FROM fillablefieldtypes WHERE typeName IN (SELECT fieldTypeName FROM autofillhints WHERE hint in (:autofillHints))")
    fun getFieldTypesForAutofillHints(autofillHints: List<String?>?): List<FieldTypeWithHeuristics>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFieldTypes(fillableFieldTypes: List<FillableFieldType>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAutofillHints(autofillHints: List<AutofillHint>)
}
