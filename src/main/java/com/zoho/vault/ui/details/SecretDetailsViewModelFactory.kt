/*
 * Builds a SecretDetailsViewModel for one secret id from the activity's vault services.
 */
package com.zoho.vault.ui.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zoho.sdk.vault.ui.SecretDetailsViewModel

class SecretDetailsViewModelFactory(private val secretId: Long, private val activity: SecretDetailsActivity) :
        ViewModelProvider.Factory {
    /**
     * modelClass is ignored and a SecretDetailsViewModel is always returned, cast to T, so this
     * factory should be asked only for that type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SecretDetailsViewModel(
            secretId,
            activity.vault.sessionManager,
            activity.vault.secretProvider,
            activity.vault.accessControlProvider
        ) as
                T
    }
}
