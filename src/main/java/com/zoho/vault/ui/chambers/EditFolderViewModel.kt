/*
 * Adapts the shared chamber-editing view model with this app's wording for names that contain
 * disallowed characters.
 */
package com.zoho.vault.ui.chambers

import android.app.Application
import com.zoho.sdk.vault.extensions.asCSV
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.ui.EditChamberViewModel
import com.zoho.vault.R

class EditFolderViewModel(
    application: Application, chamberProvider: ChamberProvider, folderId: Long
) : EditChamberViewModel(application, folderId, chamberProvider) {

    /**
     * An empty set yields null, meaning no error; otherwise the plural form is chosen by the
     * character count, and the characters are listed through asCSV.
     */
    override fun getErrorMessageForIllegalCharacters(illegalChars: HashSet<Char>): String? {
        return when {
            illegalChars.isEmpty() -> null
            else -> getApplication<Application>().resources.getQuantityString(
                R.plurals.common_error_not_allowed_characters,
                illegalChars.size,
                illegalChars.asCSV
            )
        }
    }
}
