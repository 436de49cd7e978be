/*
 * Applies the colors reported by a secret icon to the details screen: the toolbar backgrounds,
 * status bar, name and description text, navigation icon, menu item and check-in button. The
 * shared isFirstTime flag decides between an immediate first paint and later animated changes.
 * Both colors are also stored on the activity as bgColorFromSecret and bgTextColorFromSecret.
 */
package com.zoho.vault.ui.details

import android.content.res.ColorStateList
import android.graphics.PorterDuff

import com.zoho.vault.extension.animateBackgroundColor
import com.zoho.vault.extension.changeStatusBarColor
import com.zoho.vault.extension.getZvTextColor
import com.zoho.vault.extension.setMenuItemTitleColor
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.views.SecretIconView

import java.util.concurrent.atomic.AtomicBoolean

class SecretDetailsImageChangeListener(
    private val isFirstTime: AtomicBoolean,
    private val activity: SecretDetailsActivity
) : SecretIconView.OnImageChangeListener {
    override fun onChange(bgColor: Int?, textColor: Int?) {
        bgColor?.let {
            activity.updateStatusBarAppearance(it, activity.window)
        }
        // compareAndSet lets only one call take this branch, the first while the flag is still
        // false; on that call a null bgColor leaves the backgrounds unchanged.
        if (isFirstTime.compareAndSet(false, true)) {
            bgColor?.let {
                activity.bgColorFromSecret = it
                activity.binding.collapsingToolbar.setBackgroundColor(it)
                activity.binding.toolbar.setBackgroundColor(it)
                if (!activity.shouldHandleImeInset) {
                activity.window.changeStatusBarColor(VaultUtil.darkenColor(it, 0.8f))
                }
            }

        } else {
            // On later calls a null color becomes 0 and is set directly without animation; any
            // other color is animated.
            val color = bgColor ?: 0
            activity.bgColorFromSecret = color

            if (color == 0) {
                activity.binding.collapsingToolbar.setBackgroundColor(color)
                activity.binding.toolbar.setBackgroundColor(color)
            } else {
                activity.binding.collapsingToolbar.animateBackgroundColor(color)
                activity.binding.toolbar.animateBackgroundColor(color)
            }
            // The status bar is recolored, darkened by a factor of 0.8, only when the activity
            // does not handle IME insets.
            if (!activity.shouldHandleImeInset) {
            activity.window.changeStatusBarColor(VaultUtil.darkenColor(color, 0.8f))
            }
        }
        // Falls back to the theme text color when the icon gives none.
        val textColorValue = textColor ?: activity.requireContext().getZvTextColor()
        activity.bgTextColorFromSecret = textColorValue
        activity.binding.secretNameTextView.setTextColor(textColorValue)
        activity.binding.secretDescriptionTextView.setTextColor(textColorValue)
        activity.binding.toolbarTitle.setTextColor(textColorValue)
        // Posting defers tinting the navigation icon and menu item until the toolbar's queued work
        // has run.
        activity.binding.toolbar.post {
            activity.binding.toolbar.navigationIcon?.setColorFilter(textColorValue, PorterDuff.Mode.SRC_IN)
            activity.actionMenuItem?.let { item ->
                item.setMenuItemTitleColor(textColorValue, activity.binding.toolbar)
            }
        }

        // bgTextColorFromSecret was assigned above on every path, so the non-null assertions hold
        // here.
        activity.binding.checkInButton.setTextColor(activity.bgTextColorFromSecret!!)
        activity.binding.checkInButton.setStrokeColor(ColorStateList.valueOf(activity.bgTextColorFromSecret!!))
    }
}
