/*
 * Mutable holders for one entry of the default field type json, each with a no-argument
 * constructor and settable properties. Keys absent from the json keep the defaults: empty lists,
 * zero saveInfo and partition, and null templates and autofillHints. fieldType and typeName are
 * lateinit and throw if read while unset.
 */
package com.zoho.sdk.vault.autofill.model

/**
 * A default field type as read from the bundled json (res/raw/default_field_types.json), one entry:
 * `{"fieldType": {"typeName", "autofillTypes", "saveInfo", "partition",
 *   "fakeData": {"strictExampleSet", "textTemplate", "dateTemplate"}}, "autofillHints": [...]}`.
 */
class DefaultFieldTypeWithHints {
    lateinit var fieldType: DefaultFieldType
    var autofillHints: List<String>? = null

    class DefaultFieldType {
        lateinit var typeName: String
        var autofillTypes: List<Int> = emptyList()
        var saveInfo: Int = 0
        var partition: Int = 0
        var fakeData: DefaultFakeData = DefaultFakeData()
    }

    class DefaultFakeData {
        var strictExampleSet: List<String> = emptyList()
        var textTemplate: String? = null
        var dateTemplate: String? = null
    }
}
