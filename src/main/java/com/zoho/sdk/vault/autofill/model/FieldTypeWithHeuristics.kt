/*
 * Result row of the autofill queries: the embedded field type columns plus the hints whose
 * fieldTypeName equals its typeName. autofillHints starts empty, and AutofillDao_Impl sets both
 * properties after construction.
 */
package com.zoho.sdk.vault.autofill.model

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A field type with all the autofill hints that map to it.
 */
class FieldTypeWithHeuristics {
    @Embedded
    lateinit var fillableFieldType: FillableFieldType

    @Relation(parentColumn = "typeName", entityColumn = "fieldTypeName", entity = AutofillHint::class)
    var autofillHints: List<AutofillHint> = emptyList()

    override fun toString(): String = "FieldTypeWithHeuristics(fillableFieldType=$fillableFieldType, autofillHints=$autofillHints)"
}
