/*
 * Reports a click on a list item by its position.
 */
package com.zoho.vault.interfaces

interface RecyclerViewItemClickListener {
    fun onItemClick(itemPosition: Int)
}
