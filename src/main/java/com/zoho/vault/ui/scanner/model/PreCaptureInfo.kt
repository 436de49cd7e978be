/*
 * Pairs a remaining file size with the document-scan flag.
 */
package com.zoho.vault.ui.scanner.model

import androidx.annotation.Keep

@Keep
data class PreCaptureInfo(
    val remainingFileSize: Long,
    val isDocumentScan: Boolean
)
