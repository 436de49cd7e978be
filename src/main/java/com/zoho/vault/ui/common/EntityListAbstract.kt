/*
 * Declares what a paged entity-list screen must supply: the view model that loads entities for an
 * attribute set, the paged adapter bound to the list, the current and initial attributes, whether
 * a search API is available, and whether entities were ever cached.
 */
package com.zoho.vault.ui.common

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.interfaces.BaseAttributes
import com.zoho.sdk.vault.ui.VaultEntitiesViewModel

internal interface EntityListAbstract<ListEntity : Any, DBEntity, EntityAttributes : BaseAttributes,
        EntityViewModel : VaultEntitiesViewModel<ListEntity, DBEntity, EntityAttributes>,
        EntityViewHolder : RecyclerView.ViewHolder,
        EntityPagedListAdapter : PagedListAdapter<ListEntity, EntityViewHolder>> {

    val viewModel: EntityViewModel

    // Adapters
    val entityPagedListAdapter: EntityPagedListAdapter


    // Data
    val entityAttributes: EntityAttributes
    val initialListAttribute: EntityAttributes


    // Search
    fun isProperSearchApiAvailable(): Boolean

    val isEntityCachedAtLeastOnce: Boolean

}
