/*
 * Inflates one row of the file-request list and binds a FileRequestType to its icon, label and
 * click action. The adapter calls bindTo for each position. Each call replaces the row's click
 * listener, so a recycled row reports the type it was last bound to.
 */
package com.zoho.vault.ui.file

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.vault.R
import com.zoho.vault.model.FileRequestType
import com.zoho.vault.model.FileRequestType.FILE_TYPE_ANY
import com.zoho.vault.model.FileRequestType.FILE_TYPE_CAPTURE
import com.zoho.vault.model.FileRequestType.FILE_TYPE_IMAGE

/**
 * A ViewHolder for a single list item inside FileRequester BottomSheetDialog.
 *
 * @param parent      Parent ViewGroup, used to inflate the item layout.
 * */
class FileRequesterItemViewHolder(
	parent: ViewGroup
) : RecyclerView.ViewHolder(
	LayoutInflater.from(parent.context).inflate(R.layout.bottom_sheet_list_item, parent, false)
) {

	fun bindTo(
		requestType: FileRequestType,
		fileRequestTypeItemClickListener: (fileRequestType: FileRequestType) -> Unit
	) {

		itemView.setOnClickListener {
			fileRequestTypeItemClickListener(requestType)
		}

		val avatar = itemView.findViewById<ImageView>(R.id.bottomSheetItemAvatar)
		val name = itemView.findViewById<TextView>(R.id.bottomSheetItemName)

		// Types without their own branch, such as FILE_TYPE_SCAN_DOCUMENT added by the bottom
		// sheet, fall to the else branch and get the document-scanner icon and label.
		when (requestType) {
			FILE_TYPE_ANY -> {
				avatar.setImageResource(R.drawable.ic_file_attachment)
				name.setText(R.string.file_type_selection_bottom_sheet_item_file)
			}
			FILE_TYPE_IMAGE -> {
				avatar.setImageResource(R.drawable.ic_image_attachment)
				name.setText(R.string.file_type_selection_bottom_sheet_item_image)
			}
			FILE_TYPE_CAPTURE -> {
				avatar.setImageResource(R.drawable.ic_camera_capture)
				name.setText(R.string.file_type_selection_bottom_sheet_item_capture)
			}
			else -> {
				avatar.setImageResource(R.drawable.ic_document_scanner)
				name.setText(R.string.file_type_selection_bottom_sheet_item_scan_document)
			}
		}

		// Both views are forced visible on every bind, whatever their initial state in the shared
		// list-item layout.
		avatar.isVisible = true
		name.isVisible = true
	}
}
