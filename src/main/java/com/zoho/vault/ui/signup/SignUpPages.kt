/*
 * Three sign-up page constants with no data attached.
 */
package com.zoho.vault.ui.signup

enum class SignUpPages {
    INITIAL_SELECTION_PAGE,
    ORG_PAGE,
    CREATE_PASSPHRASE_PAGE
}
