package com.zoho.vault.ui.scanner.model

/**
 * Callbacks for the steps of the scanner flow.
 */
interface VaultScannerFragmentActionListener {
    /**
     * Will be called when the image capture process is completed.
     */
    fun onCaptureComplete()

    /**
     * Will be called when image processing is completed.
     */
    fun onImageProcessingComplete()
}
