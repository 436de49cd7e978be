/*
 * Holds one value filled into an autofill field for a given zuid and dataset, as text, date or
 * toggle. Each secondary constructor sets only the values it is given and leaves the others null,
 * and isNull reports when none of the three was set.
 */
package com.zoho.sdk.vault.autofill.model

data class FilledAutofillField(val zuid: Long, val datasetId: String, val fieldTypeName: String,
                               val textValue: String?, val dateValue: Long?, val toggleValue: Boolean?) {
    constructor(zuid: Long, datasetId: String, fieldTypeName: String):
            this(zuid, datasetId, fieldTypeName, null, null, null)
    constructor(zuid: Long, datasetId: String, fieldTypeName: String, textValue: String?):
            this(zuid, datasetId, fieldTypeName, textValue, null, null)
    constructor(zuid: Long, datasetId: String, fieldTypeName: String, textValue: String?, dateValue: Long?):
            this(zuid, datasetId, fieldTypeName, textValue, dateValue, null)
    constructor(zuid: Long, datasetId: String, fieldTypeName: String, toggleValue: Boolean?):
            this(zuid, datasetId, fieldTypeName, null, null, toggleValue)
    constructor(zuid: Long, datasetId: String, fieldTypeName: String, dateValue: Long?):
            this(zuid, datasetId, fieldTypeName, null, dateValue, null)

    /**
     * True only when all three values are null, as with the three-argument constructor.
     */
    fun isNull(): Boolean = textValue == null && dateValue == null && toggleValue == null
}
