/*
 * Callbacks that the about settings screen binds to for its two link actions.
 */
package com.zoho.vault.ui.settings.clickhandlers

interface AboutClickHandler {
    fun showMoreAppsFromZoho()
    fun showOpenSourceLibrariesInfo()
}
