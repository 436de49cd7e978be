/*
 * Lets a screen supply the menu resource and click handling for its action mode. It also gives a
 * default prepareActionMenu that tints each item's icon by whether the item is enabled.
 * Implementers must provide requireContext, which supplies the colors and theme.
 */
package com.zoho.vault.ui.common

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.core.content.res.ResourcesCompat
import com.zoho.vault.R
import com.zoho.vault.extension.getThemeActionModeContentColor
import com.zoho.vault.extension.setIconColor

/**
 * Provides methods for customizing actionMode menu in an android screen/fragment
 */
interface ActionModeScreen {
    fun getActionModeMenuId(): Int

    /**
     * Callback for the action mode's onActionItemClicked.
     */
    fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean

    /**
     * A null menu does nothing. Enabled items get the theme's action-mode content color and
     * disabled items get the disabled icon color.
     */
    fun prepareActionMenu(menu: Menu?) {
        menu?.let {
            for (menuItemIndex in 0 until it.size()) {
                val menuItem = it.getItem(menuItemIndex)
                if(menuItem.isEnabled) {
                    menuItem.setIconColor(requireContext().getThemeActionModeContentColor())
                } else{
                    menuItem.setIconColor(ResourcesCompat.getColor(requireContext().resources,
                            R.color.vault_theme_icon_disabled_color, requireContext().theme))
                }
            }
        }
    }

    fun requireContext(): Context
}
