/*
 * Binds one access-level row. It shows the level's name, marks the row that matches the selected
 * level in the accent color, and passes taps to the given callback.
 */
package com.zoho.vault.ui.sharing

import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.vault.databinding.BottomSheetListItemBinding
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getThemeCardBackgroundColor
import com.zoho.vault.extension.getThemeTextColor
import com.zoho.sdk.vault.extensions.javaName

class PermissionListViewHolder(
	private val binding: BottomSheetListItemBinding
) : RecyclerView.ViewHolder(binding.root) {

	fun bindTo(
		accessLevel: AccessLevel,
		selectedAccessLevel: AccessLevel?,
		onAccessLevelChanged: (AccessLevel) -> Any
	) {
		binding.bottomSheetItemName.text = accessLevel.javaName
		// With no selected level the colors are left unchanged, so a recycled row keeps the colors
		// its previous bind set.
		selectedAccessLevel?.let {
			if (accessLevel == it) {
				binding.bottomSheetItemName.setTextColor(itemView.context.getColorAccent())
				binding.selectedTickImage.setColorFilter(itemView.context.getColorAccent())
			} else {
				binding.bottomSheetItemName.setTextColor(itemView.context.getThemeTextColor())
				// The tick is hidden from view by tinting it the card background color rather than
				// by changing its visibility.
				binding.selectedTickImage.setColorFilter(itemView.context.getThemeCardBackgroundColor())
			}
		}
		// The listener is replaced on each bind, so a recycled view reports its new level.
		itemView.setOnClickListener { onAccessLevelChanged(accessLevel) }
	}
}
