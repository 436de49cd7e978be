/*
 * create ignores modelClass and always builds a PasswordGeneratorViewModel on the vault's password
 * policy provider, cast unchecked to the requested type.
 */
package com.zoho.vault.ui.passwordgenerator

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.vault.ui.common.IVaultFragmentScreen

/**
 * Makes the [PasswordGeneratorViewModel] on the password policy provider of the screen's vault.
 */
class PasswordGeneratorViewModelFactory(private val screen: IVaultFragmentScreen) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PasswordGeneratorViewModel(screen.vault.passwordPolicyProvider) as T
    }
}
