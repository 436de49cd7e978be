/*
 * Publishes the app's four launcher shortcuts: add password, favourites, search and password
 * generator. Each is built from the application instance held in CONTEXT, uses its localized title
 * as both id and short label, and launches ShortcutsActivity with its destination passed as an
 * enum ordinal extra. updateShortcuts replaces the whole dynamic set, and removeShortcuts clears
 * it.
 */
package com.zoho.vault.util

import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import com.zoho.vault.R
import com.zoho.vault.ui.login.ShortcutsActivity

object VaultShortcutsUtil {

    /**
     * Read when the object is first accessed, so nothing may touch this object before
     * VaultDelegate.onCreate assigns INSTANCE.
     */
    val CONTEXT = VaultDelegate.INSTANCE

    /**
     * Replaces every existing dynamic shortcut with these four, in this order. ShortcutManager
     * exists only from API 25, so callers must check the version first.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun updateShortcuts(shortcutManager: ShortcutManager) {
        shortcutManager.dynamicShortcuts = arrayListOf(
            createAddSecretShortcut(),
            createFavouritesShortcut(),
            createSearchShortcut(),
            createPasswordGeneratorShortcut()
        )
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    fun removeShortcuts(shortcutManager: ShortcutManager) {
        shortcutManager.removeAllDynamicShortcuts()
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun createAddSecretShortcut(): ShortcutInfo {
        // The localized title doubles as the shortcut id, so a change of locale produces different
        // ids.
        return ShortcutInfo.Builder(CONTEXT, CONTEXT.getString(R.string.common_add_password)).apply {
            setShortLabel(CONTEXT.getString(R.string.common_add_password))
            setIcon(Icon.createWithResource(CONTEXT, R.drawable.ic_shortcut_add_secret))
            setIntents(arrayOf(getShortcutsIntent(ShortcutsActivity.RedirectIdentifier.ADD_SECRET)))
        }.build()
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun createFavouritesShortcut(): ShortcutInfo {
        return ShortcutInfo.Builder(CONTEXT, CONTEXT.getString(R.string.shortcuts_favourites_title)).apply {
            setShortLabel(CONTEXT.getString(R.string.shortcuts_favourites_title))
            setIcon(Icon.createWithResource(CONTEXT, R.drawable.ic_shortcut_favorites))
            setIntents(arrayOf(getShortcutsIntent(ShortcutsActivity.RedirectIdentifier.FAVOURITES)))
        }.build()
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun createSearchShortcut(): ShortcutInfo {
        return ShortcutInfo.Builder(CONTEXT, CONTEXT.getString(R.string.shortcuts_search_title)).apply {
            setShortLabel(CONTEXT.getString(R.string.shortcuts_search_title))
            setIcon(Icon.createWithResource(CONTEXT, R.drawable.ic_shortcut_search))
            setIntents(arrayOf(getShortcutsIntent(ShortcutsActivity.RedirectIdentifier.SEARCH)))
        }.build()
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun createPasswordGeneratorShortcut(): ShortcutInfo {
        return ShortcutInfo.Builder(CONTEXT, CONTEXT.getString(R.string.shortcuts_password_generator_title)).apply {
            setShortLabel(CONTEXT.getString(R.string.shortcuts_password_generator_title))
            setIcon(Icon.createWithResource(CONTEXT, R.drawable.ic_shortcut_password_generator))
            setIntents(arrayOf(getShortcutsIntent(ShortcutsActivity.RedirectIdentifier.PASSWORD_GENERATOR)))
        }.build()
    }

    private fun getShortcutsIntent(redirectIdentifier: ShortcutsActivity.RedirectIdentifier) =
        Intent(CONTEXT, ShortcutsActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            // Sends the enum ordinal, so reordering RedirectIdentifier changes the number each
            // destination is sent as; the key must match the one the receiving activity reads.
            putExtra("extra_shortcuts_redirect_activity", redirectIdentifier.ordinal)
        }
}
