/*
 * Holds one dataset and its filled fields. add builds a new list with the field appended instead
 * of changing the old one, so a list obtained earlier keeps its size.
 */
package com.zoho.sdk.vault.autofill.model

import android.net.Uri

/**
 * A dataset together with the values it fills, the icon shown beside it and an optional subtitle.
 */
class DatasetWithFilledAutofillFields {
    lateinit var autofillDataset: AutofillDataset
    var filledAutofillFields: List<FilledAutofillField> = ArrayList()
    var iconUri: Uri? = null
    var secretSubtitle: String? = null

    fun add(filledAutofillField: FilledAutofillField) {
        filledAutofillFields = filledAutofillFields + filledAutofillField
    }
}
