/*
 * Holds preview state flags on top of FileViewModel and reports whether file data has loaded.
 */
package com.zoho.vault.ui.details

import com.zoho.sdk.vault.providers.FileDataProvider
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.FileViewModel

class FilePreviewViewModel(secretId: Long, fileId: Long, fileDataProvider: FileDataProvider) : FileViewModel(secretId, fileId, fileDataProvider) {

    var isWaringDisplayed = false
    var isFilePreviewUnsupported = false
    var isUserCheckedSkipButton = false

    /**
     * False while the value is null, not yet set, or any non-success response.
     */
    fun isFileAvailableYet(): Boolean = fileLiveData?.value is ApiSuccessResponse

}
