package com.zoho.vault.ui.common

import android.content.res.ColorStateList
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.vault.R
import com.zoho.vault.extension.getColorAccent

/**
 * Disables fab Visually
 * When disabled, sets the elevation to zero and background tint color to disabled color.
 * When enabled, the elevation and the color is reverted to the default color.
 * This only changes the visual representation of enabled and disabled states, not the click behaviour.
 */
internal fun FloatingActionButton.disableFabVisually(isDisable: Boolean) {
    // Only appearance changes; the button still receives clicks, so callers must block the action
    // themselves.
    if (isDisable) {
        compatElevation = 0f
        backgroundTintList =
            ColorStateList.valueOf(context.resources.getColor(R.color.vault_theme_disabled_text_color))
    } else {
        // Restores the card view default elevation, not the button's own default, and re-applies
        // the accent tint.
        compatElevation = context.resources.getDimension(R.dimen.cardview_default_elevation)
        backgroundTintList = ColorStateList.valueOf(context.getColorAccent())
    }
}
