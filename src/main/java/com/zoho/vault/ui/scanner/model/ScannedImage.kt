/*
 * Result of a scan: success flag, optional image name and path, document-scan flag.
 */
package com.zoho.vault.ui.scanner.model

import androidx.annotation.Keep

@Keep
data class ScannedImage(
    val isSuccessful: Boolean,
    val imageName: String?,
    val imagePath: String?,
    val isDocumentScan: Boolean,
)
