/*
 * Adapts the generic entity repository to secrets by delegating each step to SecretProvider. For a
 * given SecretAttributes, getBoundaryCallback creates a SecretBoundaryCallback that fetches secret
 * pages from the server into the database, while getDataSourceFactory supplies the database-side
 * paging source for the same attributes. The session manager and error handler are read from the
 * provider on each access rather than stored here.
 */
package com.zoho.sdk.vault.repository

import androidx.paging.DataSource

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.clone
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.providers.session.SessionManager

/**
 * Implementaion of [VaultEntityRepository] for Secrets.
 *
 *
 * @property secretProvider The [SecretProvider] which provides methods for secrets.
 * @see [VaultEntityRepository]
 */
internal class SecretRepository(private val secretProvider: SecretProvider): VaultEntityRepository<SecretInfo, Secret, SecretAttributes>() {

    companion object

    private val sessionManager: SessionManager
        get() = secretProvider.sessionManager

    private val vaultErrorHandler: VaultErrorHandler
        get() = secretProvider.vaultErrorHandler

    override fun SecretAttributes.deepCopy() = clone

    override fun getBoundaryCallback(attributes: SecretAttributes): VaultEntityBoundaryCallback<SecretInfo, Secret, SecretAttributes> {
        // Each call builds a new callback holding the given attributes and the provider's current
        // session manager and error handler.
        return SecretBoundaryCallback(attributes,secretProvider,sessionManager, vaultErrorHandler)
    }

    override fun getDataSourceFactory(attributes: SecretAttributes): DataSource.Factory<Int, SecretInfo> {
        return secretProvider.getDataSourceFactory(attributes)
    }

    override fun dropFreshEntityEntry(attributes: SecretAttributes) {
        secretProvider.dropFreshEntityEntry(attributes)
    }
}
