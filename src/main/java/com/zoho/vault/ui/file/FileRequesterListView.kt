/*
 * RecyclerView adapter over a fixed list of FileRequestType values. It creates one
 * FileRequesterItemViewHolder per row and binds each position's type with the same shared click
 * lambda.
 */
package com.zoho.vault.ui.file

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.vault.model.FileRequestType

class FileRequesterListView(
	private val fileRequests: List<FileRequestType>,
	private val fileRequestTypeItemClickListener: (fileRequestType: FileRequestType) -> Unit
) : RecyclerView.Adapter<FileRequesterItemViewHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileRequesterItemViewHolder =
		FileRequesterItemViewHolder(parent)

	override fun onBindViewHolder(holder: FileRequesterItemViewHolder, position: Int) =
		holder.bindTo(fileRequests[position], fileRequestTypeItemClickListener)

	override fun getItemCount(): Int = fileRequests.size
}
