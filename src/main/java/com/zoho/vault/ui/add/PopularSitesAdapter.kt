/*
 * Shows a fixed list of websites, one row each, through PopularSitesViewHolder. The folder id and
 * websites provider are given to each holder when it is created, while the context and web account
 * id are passed in on every bind.
 */
package com.zoho.vault.ui.add

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.Website
import com.zoho.sdk.vault.providers.WebsitesProvider

internal class PopularSitesAdapter(
    private val context: Context,
    private val popularSites: List<Website>,
    private val preSelectedFolderId: Long?,
    private val webAccountId: Long,
    private val websitesProvider: WebsitesProvider
) :
    RecyclerView.Adapter<PopularSitesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularSitesViewHolder {
        return PopularSitesViewHolder.create(parent, preSelectedFolderId, websitesProvider)
    }

    override fun getItemCount(): Int {
        return popularSites.size
    }

    override fun onBindViewHolder(holder: PopularSitesViewHolder, position: Int) {
        // Positions map straight to list indexes, since there are no header rows.
        holder.bindTo(context, popularSites[position], webAccountId)
    }
}
