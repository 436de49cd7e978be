package com.zoho.vault.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.vault.providers.SignedInUserProvider

/**
 * Passes the signed-in user queries straight through to the provider.
 */
class SignedInUsersViewModel(private val signedInUserProvider: SignedInUserProvider) : ViewModel() {

    fun getAllSignedInUsersLive(): LiveData<List<UserData>> = signedInUserProvider.getSignedInUsersLive()

    fun getNumberOfSignedInUsers(): Int = signedInUserProvider.getNumberOfSignedInUsers()

}
