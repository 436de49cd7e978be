package com.zoho.vault.ui.file

/**
 * An Interface for `[FileFieldView]` to interact with the corresponding handlers.
 * */
interface FileFieldClickActionListener : FileFieldOpenActionListener {

    /**
     * Fired when user clicks the `ATTACH` button of a file field.
     *
     * @param fieldPosition     Position of the file field in its recyclerview.
     * @param fieldName         Name of the file field.
     * */
    fun onFileAttachButtonClicked(fieldPosition: Int, fieldName: String)

    /**
     * Fired when user clicks the `REMOVE` button of a file field.
     *
     * @param fieldName     Name of the file field.
     * */
    fun onFileRemoveButtonClicked(fieldName: String)
}
