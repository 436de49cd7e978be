/*
 * Exposes the signed-in users as LiveData, plus their count, both read straight from the injected
 * SignedInUserProvider. The factory builds the view model on the app-wide provider held by
 * VaultDelegate.
 */
package com.zoho.vault.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.vault.providers.SignedInUserProvider

class SignedInUsersViewModel(private val signedInUserProvider: SignedInUserProvider) : ViewModel() {

    fun getAllSignedInUsersLive(): LiveData<List<UserData>> = signedInUserProvider.getSignedInUsersLive()

    fun getNumberOfSignedInUsers(): Int = signedInUserProvider.getNumberOfSignedInUsers()

}

/**
 * Builds the [SignedInUsersViewModel] on the app's signed-in user store.
 */
internal val signedInUsersViewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    // Unchecked cast: whatever modelClass is requested, a SignedInUsersViewModel is returned, so
    // use this factory only for that class.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SignedInUsersViewModel(com.zoho.vault.util.VaultDelegate.INSTANCE.signedInUserProvider) as T
}
