/*
 * Maps database rows to SecretField and SecretType models and classifies fields by FieldType.
 */
package com.zoho.sdk.vault.extensions

import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.db.SecretType
import com.zoho.sdk.vault.db.SecretTypeWithFields
import com.zoho.sdk.vault.model.FieldType

fun CustomColumnField.getSecretField() = SecretField(
    fieldIndex = columnIndex,
    label = label,
    secureData = secureData,
    fieldType = fieldType,
    fileName = fileName
).also {
    // File fields are named from the decrypted secure data, which must be present or the !!
    // throws; other fields use the column id.
    it.fieldName = if (it.fieldType == FieldType.FILE) it.secureData!!.decryptedData!! else id
    it.isMandatory = true
}

fun SecretTypeWithFields.getSecretTypeWithFields(): SecretType? {
    secretType.fields = ArrayList(secretTypeFields)
    // Sorts ascending by fieldIndex, so indexes 2, 0, 1 end as 0, 1, 2.
    secretType.fields = ArrayList(secretType.fields.sortedWith { s1, s2 ->
        compareValues(
            s1.fieldIndex,
            s2.fieldIndex
        )
    })
    return secretType
}

fun SecretField.isFileField(): Boolean {
    return fieldType == FieldType.FILE
}

fun SecretField.isTextField(): Boolean {
    // Any type but FILE, PASSWORD and TEXTAREA included, counts as text.
    return fieldType != FieldType.FILE
}

fun SecretField.isPasswordField(): Boolean {
    return fieldType == FieldType.PASSWORD
}

fun SecretField.isTextAreaField(): Boolean {
    return fieldType == FieldType.TEXTAREA
}
