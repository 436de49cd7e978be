package com.zoho.sdk.vault.model

/**
 * Wraps fixed field attributes behind IFieldProps; "lable" is kept as spelled because the
 * interface getter uses that name.
 */
internal class FieldProps(
    private val isPii: Boolean,
    private val type: FieldType,
    private val isCustomField: Boolean,
    private val lable: String
) : IFieldProps {
    override fun isPii(): Boolean = isPii
    override fun getType(): FieldType = type
    override fun isCustomField(): Boolean = isCustomField
    override fun getLable(): String = lable
}
