/*
 * Creates a ChamberListViewModel for any requested class, reading the screen's vault only when the
 * provider first makes the instance.
 */
package com.zoho.vault.ui.chambers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.vault.ui.common.IVaultFragmentScreen

/**
 * Makes the [ChamberListViewModel] on the folder provider of the screen's vault.
 */
class ChamberListViewModelFactory(private val screen: IVaultFragmentScreen) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChamberListViewModel(screen.vault.chamberProvider) as T
    }
}
