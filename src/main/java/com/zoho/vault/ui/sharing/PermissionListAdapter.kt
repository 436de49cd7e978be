/*
 * Shows the four access levels as rows of a bottom-sheet list, always in the same order. Each row
 * receives the level at its position, the level currently held (used for highlighting), and the
 * callback fired when the row is tapped.
 */
package com.zoho.vault.ui.sharing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.vault.databinding.BottomSheetListItemBinding

class PermissionListAdapter(
	private val currentAccessLevel: AccessLevel?,
	private val onAccessLevelChanged: (AccessLevel) -> Any
) : RecyclerView.Adapter<PermissionListViewHolder>() {

	/**
	 * Sets the display order of the rows. Positions index into this array, so getItemCount and
	 * onBindViewHolder stay in step.
	 */
	private val permissions = arrayOf(AccessLevel.MANAGE, AccessLevel.MODIFY, AccessLevel.VIEW, AccessLevel.ONE_CLICK)

	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): PermissionListViewHolder {
		val binding = BottomSheetListItemBinding.inflate(
			LayoutInflater.from(parent.context),
			parent,
			false
		)
		return PermissionListViewHolder(binding)
	}

	override fun getItemCount(): Int = permissions.size

	override fun onBindViewHolder(holder: PermissionListViewHolder, position: Int) {
		holder.bindTo(permissions[position], currentAccessLevel, onAccessLevelChanged)
	}
}
