/*
 * create ignores modelClass and always builds a SecretListViewModel from the vault's
 * secretProvider and chamberProvider, cast unchecked to the requested type.
 */
package com.zoho.vault.ui.secrets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.vault.ui.common.IVaultFragmentScreen

/**
 * Makes the [SecretListViewModel] on the password and folder providers of the screen's vault.
 */
class SecretListViewModelFactory(private val screen: IVaultFragmentScreen) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SecretListViewModel(screen.vault.secretProvider, screen.vault.chamberProvider) as T
    }
}
