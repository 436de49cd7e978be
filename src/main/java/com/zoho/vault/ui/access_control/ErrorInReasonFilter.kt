package com.zoho.vault.ui.access_control

import com.zoho.sdk.vault.extensions.Strings
import com.zoho.sdk.vault.util.Util

/**
 * Returns the characters of the reason text that match the illegal character pattern; an empty set
 * means the text is acceptable.
 */
internal object ErrorInReasonFilter: (String) -> HashSet<Char> {

    override fun invoke(request: String): HashSet<Char> {
        return Strings.getIllegalCharacters(request, Util.ILLEGAL_CHARACTERS_PATTERN)
    }

}
