/*
 * Creates a MakeRequestViewModel for any requested class, reading the activity's secret id and
 * vault when the provider first makes the instance.
 */
package com.zoho.vault.ui.access_control

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes the [MakeRequestViewModel] for the secret and the vault of the given screen.
 */
class MakeRequestViewModelFactory(private val activity: MakeAccessRequestActivity) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MakeRequestViewModel(activity.secretId, activity.vault.accessControlProvider) as T
    }
}
