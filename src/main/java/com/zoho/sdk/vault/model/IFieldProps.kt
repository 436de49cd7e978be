package com.zoho.sdk.vault.model

/**
 * Common properties every vault field exposes, whether custom or built in.
 */
interface IFieldProps {

    /** Specifies whether this field is a custom field. **/
    val isCustomField: Boolean

    /** Specifies whether this field contains Personal Identifiable Information. **/
    val isPii: Boolean

    /** The label of the field. **/
    val lable: String

    /** The type of the field. **/
    val type: FieldType

}
