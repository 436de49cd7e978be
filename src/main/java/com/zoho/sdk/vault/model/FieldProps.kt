/*
 * Plain holder that returns the IFieldProps values fixed at construction.
 */
package com.zoho.sdk.vault.model

class FieldProps(
    override val isPii: Boolean,
    override val type: FieldType,
    override val isCustomField: Boolean,
    override val lable: String
) : IFieldProps {
}
