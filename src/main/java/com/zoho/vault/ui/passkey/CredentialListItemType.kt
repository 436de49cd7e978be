/*
 * Kinds of credential-list rows: stored entries, headers and add-passkey actions.
 */
package com.zoho.vault.ui.passkey

enum class CredentialListItemType {
    PASSKEYS,
    PASSWORD,
    HEADER,
    ADD_PERSONAL_PASSKEY,
    ADD_ENTERPRISE_PASSKEY
}
