/*
 * Builds the SignUpViewModel for SignUpNativeFragment from the fragment's arguments and vault,
 * whatever modelClass is asked for. The passphrase-creation-only flag is false when there are no
 * arguments or the key is absent.
 */
package com.zoho.vault.ui.signup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.ui.SignUpViewModel

/**
 * Makes the [SignUpViewModel] of the sign-up screen from the screen's vault and its
 * passphrase-creation-only argument.
 */
class SignUpViewModelFactory(private val fragment: SignUpNativeFragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val isPassphraseCreationOnly =
            fragment.arguments?.getBoolean(SignUpNativeFragment.IS_PASSPHRASE_CREATION_ONLY) ?: false
        val vault = fragment.vault
        return SignUpViewModel(isPassphraseCreationOnly, vault.loginProvider, vault.passwordPolicyProvider) as T
    }
}
