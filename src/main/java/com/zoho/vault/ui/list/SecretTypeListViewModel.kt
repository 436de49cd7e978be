/*
 * Adds two queries to the shared secret type view model, each passed straight to the provider:
 * whether the web secret type is enabled, and how many types are enabled.
 */
package com.zoho.vault.ui.list

import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.ui.SecretTypeViewModel

class SecretTypeListViewModel(private val secretTypeProvider: SecretTypeProvider) : SecretTypeViewModel(secretTypeProvider) {
    fun isWebsiteTypeEnabled(): Boolean {
        return secretTypeProvider.isEnabled(secretTypeProvider.webSecretId)
    }

    fun getEnabledSecretTypeCount(): Int {
        return secretTypeProvider.getEnabledSecretTypeCount()
    }
}
