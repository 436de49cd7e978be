/*
 * Manages a secret's custom fields while it is being edited: adding fields, deleting them with
 * undo, and limiting how many file fields can still be attached. A delete saves the removed field,
 * and any matching file info, in the recentlyDeleted properties. undoCustomFieldDeletion restores
 * from those properties, and removeDeletedCustomField clears them. The properties hold a single
 * deletion, so each new delete overwrites the saved field.
 */
package com.zoho.sdk.vault.ui

import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.getSecretField
import com.zoho.sdk.vault.extensions.isFileField
import com.zoho.sdk.vault.interfaces.FileAttachmentOperations
import com.zoho.sdk.vault.model.CustomData
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.NewFileInfo

import java.util.Collections
import kotlin.math.max

internal interface CustomFieldsHandler {
    /**
     * Undo state for the latest deletion. deleteCustomField sets it and removeDeletedCustomField
     * resets it to null.
     */
    var recentlyDeletedExistingFileInfo: FileInfo?
    var recentlyDeletedNewFileInfo: NewFileInfo?
    var recentlyDeletedCustomField: CustomColumnField?

    val secret: Secret

    /**
     * The column index is the current field count, so the new field is appended at the end. Its id
     * is "custColDiv_" followed by one more than the highest existing number.
     */
    fun addNewCustomField(customFieldType: FieldType, customFieldName: String) {
        val id = getIdForNewCustomField(secret.customData)
        val createdCustomField = CustomColumnField(
            "custColDiv_$id",
            secret.secretId,
            secret.customData?.fields?.size ?: 0,
            customFieldName, customFieldType,
            secret.newCustomFieldSecureData(customFieldType),
            secret.lastModifiedTime,
            null
        )
        // A file field gets a value built from the same id, e.g. id 3 gives "customattrivalue_3".
        if (customFieldType == FieldType.FILE) {
            createdCustomField.secureData.decryptedData = "customattrivalue_$id"
        }
        // customData is created only when the first field is added.
        if (secret.customData == null) {
            secret.customData = CustomData(arrayListOf())
        }
        secret.customData!!.fields.add(createdCustomField)
    }

    fun deleteCustomField(
        customFieldToDelete: CustomColumnField?,
        deletedFileFieldNames: HashSet<String>,
        emptyMandatoryFieldsWithTypes: LinkedHashMap<String, FieldType>
    ) {
        val customFields = secret.customData?.fields
        // For file fields, a pending new attachment and an existing stored attachment with the
        // same field name are both removed and kept for undo. Only the existing one is added to
        // deletedFileFieldNames.
        if (customFieldToDelete!!.fieldType == FieldType.FILE) {
            val deletedNewFileInfo =
                secret.newFilesInfo.find { fileInfo ->
                    fileInfo.fieldName == customFieldToDelete.getSecretField().fieldName
                }
            if (deletedNewFileInfo != null) {
                recentlyDeletedNewFileInfo = deletedNewFileInfo
                secret.newFilesInfo.remove(deletedNewFileInfo)
            }
            val fileInfo =
                secret.filesInfo?.find { fileInfo -> fileInfo.fieldName == customFieldToDelete.getSecretField().fieldName }
            if (fileInfo != null) {
                recentlyDeletedExistingFileInfo = fileInfo
                secret.filesInfo?.remove(fileInfo)
                deletedFileFieldNames.add(fileInfo.fieldName)
            }
        }
        recentlyDeletedCustomField = customFieldToDelete
        // Dropping the entry means a deleted mandatory field no longer counts as empty.
        emptyMandatoryFieldsWithTypes.remove(customFieldToDelete.getSecretField().fieldName)
        customFields?.remove(customFieldToDelete)
        if (customFields != null && customFields.isEmpty()) {
            customFields.clear()
        }
    }

    /**
     * Starts from 2 and subtracts the mandatory file fields counted in both the fixed secret
     * fields and the custom fields.
     */
    fun getNoOfCustomFileFieldAttachable(): Int {
        //the max( 0 , x ) to ensure the count cannot go negative
        //ex - 1 mandatory file field exists and 2 custom file fields exist. Then sum of this equals "3".
        // So, ( 2 - 3 ) will be -1 . So to avoid this problem we will always return max of (0 , -1) which is 0
        return max(
            0,
            2 - (secret.secretFields?.count {
                it.isFileField() && it.isMandatory
            } ?: 0) -
                    (secret.customData?.fields?.count {
                        it.getSecretField().isFileField() && it.getSecretField().isMandatory
                    } ?: 0)
        )
    }

    /**
     * Reads the number after "custColDiv_" in each id, and an id with nothing after the prefix
     * counts as -1. Example: ids custColDiv_0 and custColDiv_4 give 5. A non-numeric suffix makes
     * toInt throw NumberFormatException.
     */
    private fun getIdForNewCustomField(customData: CustomData?): Int {
        val customFields = customData?.fields
        return if (customFields.isNullOrEmpty()) 0
        else Collections.max(customFields
            .map { it.id.replace("custColDiv_", "").let { number -> if (number.isNotEmpty()) number.toInt() else -1 } }) + 1
    }

    fun undoCustomFieldDeletion(
        deletedCustomField: CustomColumnField,
        fileAttachmentHandler: FileAttachmentOperations
    ) {
        // Reinserting at columnIndex puts the field back in its old position. That index must not
        // exceed the list's current size.
        recentlyDeletedCustomField?.let { deletedField ->
            secret.customData?.fields?.add(deletedField.columnIndex, deletedField)
            fileAttachmentHandler.deletedFileFieldNames
                .remove(deletedCustomField.getSecretField().fieldName)
            // The pending attachment goes back through the attachment handler, while the existing
            // file info is added straight to filesInfo.
            if (deletedCustomField.fieldType == FieldType.FILE) {
                if (recentlyDeletedNewFileInfo != null) {
                    fileAttachmentHandler.addAttachment(recentlyDeletedNewFileInfo!!)
                }
                if (recentlyDeletedExistingFileInfo != null) {
                    secret.filesInfo?.add(recentlyDeletedExistingFileInfo!!)
                    fileAttachmentHandler.deletedFileFieldNames
                        .remove(deletedCustomField.getSecretField().fieldName)
                }
            }
        }
        // Clearing the undo state after restoring means a second undo does nothing.
        removeDeletedCustomField(deletedCustomField.id)
    }

    /**
     * The id check means dismissing an older deletion leaves the undo state of a newer one intact.
     */
    fun removeDeletedCustomField(id: String) {
        // Clears all undo state for the given field's deletion.
        if (id == recentlyDeletedCustomField?.id) {
            recentlyDeletedCustomField = null
            recentlyDeletedNewFileInfo = null
            recentlyDeletedExistingFileInfo = null
        }
    }
}
