/*
 * Supplies the default field types with hints; a null result means they could not be loaded.
 */
package com.zoho.sdk.vault.autofill.data.source

import com.zoho.sdk.vault.autofill.model.DefaultFieldTypeWithHints

/**
 * Source of the default field types (and their hints) that seed the autofill database.
 */
interface DefaultFieldTypesSource {
    fun getDefaultFieldTypes(): List<DefaultFieldTypeWithHints>?
}
