package com.zoho.sdk.vault.model

/**
 * Lets code read a file's byte size without knowing which concrete record type holds it.
 */
interface FileMetaData {
    val fileId: Long
    val fileName: String
    val fieldName: String
    val fileSize: Long
    val encryptedFile: String?

    /**
     * Only stored files carry a modification time; -1 means none is known.
     */
    val lastModifiedTime: Long
        get() = -1L
}
