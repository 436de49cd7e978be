/*
 * Callbacks from a passkey credential list: start creating, add one by name with a personal flag,
 * update an item, or cancel.
 */
package com.zoho.vault.interfaces

import com.zoho.vault.ui.passkey.CredentialListItem

interface CredentialListActionListener {
    fun onCreateNewPasskey()
    fun addNewPasskey(passkeyName: String, isPersonal: Boolean)
    fun updatePasskey(credential: CredentialListItem)
    fun onCredentialListCancel()
}
