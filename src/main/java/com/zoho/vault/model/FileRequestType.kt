/*
 * Enumerates four kinds of file request a caller can choose between.
 */
package com.zoho.vault.model

enum class FileRequestType {
    FILE_TYPE_ANY, FILE_TYPE_IMAGE, FILE_TYPE_CAPTURE, FILE_TYPE_SCAN_DOCUMENT
}
