/*
 * Shows a section header row in a RecyclerView. create inflates the shared header layout into a
 * holder, and bindTo sets that row's text.
 */
package com.zoho.vault.ui.sharing.newsharing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.vault.R

class HeaderViewHolder(
  view: View
) : RecyclerView.ViewHolder(view) {

  companion object {
    fun create(
      parent: ViewGroup
    ) : HeaderViewHolder {
      return HeaderViewHolder(
        LayoutInflater
          .from(parent.context)
          .inflate(R.layout.common_list_header_view, parent, false)
      )
    }
  }

  fun bindTo(
    headerText: String
  ) {
    // The TextView is looked up on every bind rather than kept in a field, so each call does a
    // view search.
    itemView.findViewById<TextView>(R.id.headerTextView).text = headerText
  }
}
