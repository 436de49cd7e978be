/*
 * Adds, to the shared AddChamberViewModel behaviour, the error text shown when a folder name
 * contains characters that are not allowed.
 */
package com.zoho.vault.ui.chambers

import android.app.Application
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.ui.AddChamberViewModel
import com.zoho.vault.R
import com.zoho.sdk.vault.extensions.asCSV

class AddFolderViewModel(
    application: Application,
    chamberProvider: ChamberProvider
) : AddChamberViewModel(application, chamberProvider) {
    override fun getErrorMessageForIllegalCharacters(illegalChars: HashSet<Char>): String? {
        return when {
            // The plural form follows the set size. For {'/', ':'} the count is 2 and the
            // characters are joined by asCSV. An empty set yields null.
            illegalChars.isNotEmpty() -> getApplication<Application>().resources.getQuantityString(
                R.plurals.common_error_not_allowed_characters,
                illegalChars.size,
                illegalChars.asCSV
            )
            else -> null
        }
    }
}
