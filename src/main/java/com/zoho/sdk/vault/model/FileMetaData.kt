package com.zoho.sdk.vault.model

/**
 * Lets code read a file's byte size without knowing which concrete record type holds it.
 */
internal interface FileMetaData {
    val fileSize: Long
}
