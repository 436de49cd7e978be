package com.zoho.sdk.vault.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.zoho.sdk.vault.interfaces.BaseAttributes
import com.zoho.sdk.vault.util.Util

/**
 * This is common subclass for all entities in Vault. This will have a generic implementation of
 * all  repository methods.
 *
 * @param EntityAttributes: A class extending BaseAttributes.
 * @param DBEntity: Database entity class.
 * @param ListEntity: Entity Class returned by DataSource.Factory.
 *
 */
internal abstract class VaultEntityRepository<ListEntity : Any, DBEntity, EntityAttributes : BaseAttributes> {

    fun getEntities(attributes: EntityAttributes, pageSize: Int): Listing<ListEntity, EntityAttributes> {
        val boundaryCallback = getBoundaryCallback(attributes)
        // When online with an attribute the API doesn't support, the data source reads offline.
        // This is only allowed without pagination.
        val switchBWOnline = attributes.isOnline && attributes.hasAttributeUnsupportedByApi
        // The data source gets a copy with isOnline off, so the boundary callback still uses the
        // original online attributes.
        val dataSourceAttributes = if(!switchBWOnline) attributes else {
            if (!attributes.isNoPagination) {
                throw RuntimeException("getEntities() with isOnline and hasAttributeUnsupportedByApi cannot be used together when using pagination")
            }
            // The copy is changed, not the original, because the boundary callback shares the
            // original instance.
            attributes.deepCopy().apply { isOnline = false}
        }
        val dataSourceFactory = getDataSourceFactory(dataSourceAttributes)

        val data = LivePagedListBuilder(dataSourceFactory,
                PagedList.Config.Builder()
                        .setEnablePlaceholders(true)
                        .setPageSize(pageSize)
                        .build())
                .setBoundaryCallback(boundaryCallback)
                .build()

        val _entityAttributes = MutableLiveData<EntityAttributes>()
        // Each new attributes value starts a refresh, and refreshState follows the network state
        // of the latest one.
        val refreshState = _entityAttributes.switchMap { entityAttrib ->
            boundaryCallback.refresh(entityAttrib)
        }


        val loadMoreNetworkState = boundaryCallback.loadMoreNetworkState
        return Listing(data,
                loadMoreNetworkState,
                refreshState,
                { entityAttributes ->
                    _entityAttributes.value = entityAttributes
                },
                {
                    // Only load-more failures are retried. A failed refresh needs a new attributes
                    // value.
                    boundaryCallback.loadMoreHelper.retryAllFailed()
                },
                {
                    Util.bgThread {
                        // Runs off the main thread because dropFreshEntityEntry works on the
                        // database. It uses the attributes passed in here, not any later refresh
                        // attributes.
                        dropFreshEntityEntry(attributes)
                    }
                }
        )

    }

    abstract fun getBoundaryCallback(attributes: EntityAttributes): VaultEntityBoundaryCallback<ListEntity, DBEntity, EntityAttributes>

    abstract fun EntityAttributes.deepCopy(): EntityAttributes

    abstract fun getDataSourceFactory(attributes: EntityAttributes): DataSource.Factory<Int, ListEntity>

    abstract fun dropFreshEntityEntry(attributes: EntityAttributes)

    companion object
}
