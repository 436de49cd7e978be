/*
 * Overlay pages that setCurrentView switches between, each with an index.
 */
package com.zoho.vault.autofill

internal enum class Page(val pageIndex: Int) {
    ZOHO_LOGIN_NEEDED(0), ENTER_PASSPHRASE(1), NO_SECRETS(2), SECRET_LIST(3), AUTOFILL(4), WARN_AND_AUTOFILL(5), SEARCH(-1)
}
