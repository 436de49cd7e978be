/*
 * Helps a screen draw edge to edge. It pads a view by the inset the activity already consumed, and
 * on API 35 and above it picks the status bar icon shade to contrast with the background colour.
 */
package com.zoho.vault.ui.common

import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat
import com.zoho.vault.extension.shouldUseWhiteTextOnBackground
import com.zoho.vault.util.VaultUtil

interface IntentHandlingScreen {
    fun adjustDisplayForEdgeToEdge(view: View) {
        // Does nothing when the activity reports no consumed inset.
        insetConsumedInActivity?.let { inset ->
            VaultUtil.updateMarginWithInsets(view, inset)
        }
    }

    fun updateStatusBarAppearance(backgroundColor: Int, window: Window) {
        if (shouldHandleEdgeToEdge) {
            // Light status bar mode, which gives dark icons, is chosen when white text would not
            // suit this background.
            val shouldInvertStatusBarColor = !shouldUseWhiteTextOnBackground(backgroundColor)
            val windowInsetsControllerCompat =
                WindowInsetsControllerCompat(window, window.decorView)
            windowInsetsControllerCompat.isAppearanceLightStatusBars = shouldInvertStatusBarColor
        }
    }

    val insetConsumedInActivity: Inset?

    val shouldHandleImeInset: Boolean
        get() = true

    companion object {
        /**
         * VANILLA_ICE_CREAM is API 35; below it the status bar is left unchanged.
         */
        val shouldHandleEdgeToEdge: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
    }
}
