package com.zoho.sdk.vault.util

import androidx.annotation.Keep

/**
 * Browser configuration that'll be used to detect browser in list of views received from
 * the foreground app's web page
 *
 * @param packageName Browser's Package
 * @param urlBarId ViewId used for detecting a view that is an url bar. Ex. "url_bar"
 * @param isAllTabsUnderOneAssistStructure Whether all tabs share one assist structure
 * @param httpsIndicatorViewId View id of HTTPS indicator on url bar
 * @param httpsIndicatorViewDescriptions Content descriptions of different HTTPS state
 * @param unsecureIndicatorViewDescriptions Content descriptions of unsecure state
 * @param appName Name of the browser application
 * @param downloads The approximate download count. Ex. ' > 5 million'
 * @param devComment Dev notes on the browser
 */
@Keep
data class Browser(
    val packageName: String,
    val urlBarId: String = "url_bar",
    val isAllTabsUnderOneAssistStructure: Boolean = false,
    val httpsIndicatorViewId: String? = "location_bar_status_icon",
    val httpsIndicatorViewDescriptions: Set<String>? = setOf("Connection is secure. Site information", "连接是安全的。网站信息"),
    val unsecureIndicatorViewDescriptions: Set<String>? = setOf("Your connection to this site is not secure. Site information", "您与此网站之间建立的连接不安全。网站信息"),
    val appName: String? = null,
    val downloads: String? = null,
    val devComment: String? = null
) {

    /**
     * Use this view id to detect view that is an url bar
     */
    val searchBarViewId: String = "$packageName:id/$urlBarId"

    companion object {

        /**
         * You can use this function to get browser configuration by its package name
         */
        @JvmStatic
        fun getByPackageName(packageName: String): Browser? {
            // Returns the first entry whose package matches, so with duplicate package names the
            // earliest one wins; null when no entry matches, and callers must handle an unknown
            // browser.
            return Util.browserRepository.getBrowsers().find { it.packageName == packageName }
        }
    }

}
