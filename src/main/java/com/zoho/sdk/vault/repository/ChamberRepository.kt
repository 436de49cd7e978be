/*
 * Connects chamber paging to the chamber provider. getFolders supplies the database-backed source
 * of collapsible folders, and a ChamberBoundaryCallback fills it from the server. The session
 * manager and error handler come through the provider's secretProvider on every access.
 */
package com.zoho.sdk.vault.repository

import androidx.paging.DataSource
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.extensions.getClone
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.providers.session.SessionManager

internal class ChamberRepository(
    private val chamberProvider: ChamberProvider
) : VaultEntityRepository<CollapsibleFolder, Chamber, ChamberAttributes>() {

    private val sessionManager: SessionManager
        get() = chamberProvider.secretProvider.sessionManager

    private val vaultErrorHandler: VaultErrorHandler
        get() = chamberProvider.secretProvider.vaultErrorHandler

    /**
     * Copies attributes with the getClone extension.
     */
    override fun ChamberAttributes.deepCopy(): ChamberAttributes = getClone()

    override fun getBoundaryCallback(attributes: ChamberAttributes): VaultEntityBoundaryCallback<CollapsibleFolder, Chamber, ChamberAttributes> {
        return ChamberBoundaryCallback(attributes, chamberProvider, sessionManager, vaultErrorHandler)
    }

    override fun getDataSourceFactory(attributes: ChamberAttributes): DataSource.Factory<Int , CollapsibleFolder> {
        return chamberProvider.getFolders(attributes)
    }

    override fun dropFreshEntityEntry(attributes: ChamberAttributes) {
        chamberProvider.dropFreshEntityEntry(attributes)
    }

    companion object {
        /**
         * Shared with ChamberBoundaryCallback for both the row-start calculation and
         * networkLoadItemCount, so changing it moves every page's start row.
         */
        const val CHAMBERS_PAGE_SIZE = 100
    }
}
