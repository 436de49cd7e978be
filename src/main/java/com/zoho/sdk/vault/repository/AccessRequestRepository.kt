/*
 * Connects access-request paging to the access control provider. getDataSourceFactory supplies the
 * database-backed source, getBoundaryCallback builds the callback that fills it from the server,
 * and dropFreshEntityEntry forwards to the provider for the given attributes. The session manager
 * and error handler are looked up through the provider's secretProvider on every access.
 */
package com.zoho.sdk.vault.repository

import androidx.paging.DataSource
import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.extensions.clone
import com.zoho.sdk.vault.model.AccessRequestAttributes
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.providers.session.SessionManager

internal class AccessRequestRepository(
    private val accessControlProvider: AccessControlProvider
) : VaultEntityRepository<AccessRequestAbstract, AccessRequest, AccessRequestAttributes>() {

    private val sessionManager: SessionManager
        get() = accessControlProvider.secretProvider.sessionManager

    private val vaultErrorHandler: VaultErrorHandler
        get() = accessControlProvider.secretProvider.vaultErrorHandler

    /**
     * Copies attributes with the clone extension; how deep the copy goes depends on that
     * extension.
     */
    override fun AccessRequestAttributes.deepCopy(): AccessRequestAttributes = clone

    override fun getBoundaryCallback(attributes: AccessRequestAttributes): VaultEntityBoundaryCallback<AccessRequestAbstract, AccessRequest, AccessRequestAttributes> {
        // Builds a new callback on every call, bound to the attributes passed in.
        return AccessRequestBoundaryCallback(attributes, accessControlProvider, sessionManager, vaultErrorHandler)
    }

    override fun getDataSourceFactory(attributes: AccessRequestAttributes): DataSource.Factory<Int , AccessRequestAbstract> {
        return accessControlProvider.getAccessRequests(attributes)
    }

    override fun dropFreshEntityEntry(attributes: AccessRequestAttributes) {
        accessControlProvider.dropFreshEntityEntry(attributes)
    }
}
