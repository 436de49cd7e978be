/*
 * Describes a browser app by its package name, together with the view ids and content descriptions
 * used to find its address bar and its connection-security indicator, plus flags that select
 * autofill and password-saving behaviour. Entries are looked up by getByPackageName, which scans
 * Util.knownBrowsers.
 */
package com.zoho.sdk.vault.util

import androidx.annotation.Keep

@Keep
@Suppress("unused")
internal open class KnownBrowser(
    open val packageName: String,
    open val appName: String? = null,
    open val downloads: String? = null,
    open val devComment: String? = null,
    val urlBarId: String = "url_bar",
    val isAllTabsUnderOneAssistStructure: Boolean = false,
    val httpsIndicatorViewId: String = "location_bar_status_icon", // https or unsecure indicator (Padlock icon)
    val httpsIndicatorViewDescriptions: Set<String> = setOf("Connection is secure", "Connection is secure. Site information", "连接是安全的。网站信息"),
    val unsecureIndicatorViewDescriptions: Set<String> = setOf("Your connection to this site is not secure", "Your connection to this site is not secure. Site information", "您与此网站之间建立的连接不安全。网站信息"),
    val supportsAutoSavingPasswords: Boolean = false,
    val hasPasswordDotIssueDuringAutoSave: Boolean = false,
    val isBrowserObsolete: Boolean = false,
    val shouldUseDefaultAutofill: Boolean = false,
    val shouldAlwaysUseDefaultAutofill: Boolean = false,
    val shouldAlwaysUseLegacyAutofill: Boolean = false,
    val supportsChromeTabs: Boolean = false,
) {
    /**
     * Computed once at construction; with packageName "com.android.chrome" and the default
     * urlBarId it becomes "com.android.chrome:id/url_bar".
     */
    val searchBarViewId = "$packageName:id/$urlBarId"

    companion object {
        const val GOOGLE_CHROME_PACKAGE_NAME = "com.android.chrome"
        const val BRAVE_PACKAGE_NAME = "com.brave.browser"
        const val ULAA_PACKAGE_NAME = "com.zoho.primeum.stable"
        const val GOOGLE_CHROME_BETA_CHANNEL_PACKAGE_NAME = "com.chrome.beta"
        internal const val IDM_BROWSER_PACKAGE_NAME = "idm.internet.download.manager"

        @JvmStatic
        fun getByPackageName(packageName: String): KnownBrowser? {
            // The comparison is exact and case-sensitive, and the first match wins, so a later
            // entry with the same package name is never returned; an unknown package gives null.
            return Util.knownBrowsers.firstOrNull {
                it.packageName == packageName
            }
        }
    }
}
