/*
 * Feeds quick-add search results to a list. Row 0 is rendered as an add-a-custom-site entry, and
 * every later row as a known site that opens the add-secret screen. Assigning websites redraws the
 * whole list.
 */
package com.zoho.vault.ui.add

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.db.Website
import com.zoho.sdk.vault.providers.WebsitesProvider

internal class SearchListAdapter(private val context: Context, private val preSelectedFolderId: Long?, private val webAccountId: Long,
                        private val websitesProvider: WebsitesProvider) : RecyclerView.Adapter<SearchResultViewHolder>() {

    /**
     * Only assigning a new list triggers the refresh; changing the current list in place does not
     * notify the adapter.
     */
    var websites: ArrayList<Website> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        return SearchResultViewHolder.create(parent, preSelectedFolderId, websitesProvider)
    }

    override fun getItemCount() = websites.size

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        // Row 0 passes the first entry's websiteId as the text to show and parse, so that entry is
        // never drawn as a normal site row.
        if (position == 0) {
            holder.bindFirstElement(context, websites[0].websiteId)
        } else {
            holder.bindTo(context, websites[position], webAccountId)
        }
    }
}
