/*
 * Function object returning the characters getIllegalCharacters finds in a request string under
 * Util.ILLEGAL_CHARACTERS_PATTERN.
 */
package com.zoho.vault.ui.access_control

import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.extensions.getIllegalCharacters

internal object ErrorInReasonFilter: (String) -> HashSet<Char> {

    override fun invoke(request: String): HashSet<Char> {
        return request.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN)
    }

}
