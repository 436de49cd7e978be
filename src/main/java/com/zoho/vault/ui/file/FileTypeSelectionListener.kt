package com.zoho.vault.ui.file

import com.zoho.vault.model.FileRequestType

/**
 * Interface to communicate selected provider from `[FileRequesterBottomSheet]`.
 *
 * */
interface FileTypeSelectionListener {

    /**
     * To communicate the user selected provider.
     *
     * @param fileType       User selected file request type.
     * */
    fun onFileTypeSelected(fileType: FileRequestType)
}
