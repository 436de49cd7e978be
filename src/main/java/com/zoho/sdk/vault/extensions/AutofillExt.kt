/*
 * Derives the input for an autofill lookup from the app or web page in focus. searchString builds
 * a cleaned text query and urlToSearch picks a URL. Known browsers use the focused web domain,
 * while other apps fall back to a URL derived from the package name and to the app's label. Labels
 * come from PackageManager through Util.applicationContext.
 */
@file:JvmName("AutofillExt")

package com.zoho.sdk.vault.extensions

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.RequiresApi

import com.zoho.sdk.vault.autofill.ClientParser
import com.zoho.sdk.vault.autofill.data.ClientViewMetadata
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.AssociatedDomain
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.util.KnownBrowser
import com.zoho.sdk.vault.util.Util

import java.net.URL

val ClientViewMetadata.searchString: String?
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    get() {
        // For a known browser only the focused domain's term is used, and it may be null. For
        // other apps, a missing domain or a null term falls back to the package-based search.
        val stringToBeSearched = if (isKnownBrowser()) {
            webDomainInFocus?.searchTermForAutofill
        } else {
            webDomainInFocus?.let {
                val stringToBeSearched = it.searchTermForAutofill
                if (stringToBeSearched == null) {
                    getSearchStringForNonBrowserApp(urlFormPackageName, applicationName)
                } else {
                    stringToBeSearched
                }
            } ?: getSearchStringForNonBrowserApp(urlFormPackageName, applicationName)
        }

        // Replaces each match of ILLEGAL_CHARACTERS_PATTERN with a space, trims the ends, then
        // collapses runs of two or more whitespace characters into one space.
        return stringToBeSearched?.replace(Util.ILLEGAL_CHARACTERS_PATTERN.toRegex(), " ")?.trim()?.replace("\\s{2,}".toRegex(), " ")
    }

/**
 * Returns null for one fixed root URL, so no search is made for that package. Otherwise it
 * combines the package-derived term with the app label.
 */
fun getSearchStringForNonBrowserApp(urlFromPackageName: URL?, applicationName: String?): String? {
    val rootUrl = urlFromPackageName?.rootUrl
    if (rootUrl == "https://vault.zoho.com/") {
        return null
    } else {
        var searchString: String? = null
        urlFromPackageName?.searchTermForAutofill?.let {
            // A term that contains a dot is replaced by the application name alone. For example,
            // the term "example.app" with the label "Example" gives "Example".
            searchString = if (it.contains("\\.".toRegex())) {
                applicationName
            } else {
                var similarString: String? = null
                // Looks for a word of the label that equals the term, ignoring case. For example,
                // the term "notes" with the label "My Notes" matches, so the term alone is used.
                // Without a match, the term and the label are joined by a space.
                applicationName?.splitBySpace.let { array ->
                    for (i in array ?: emptyArray()) {
                        if (i.equals(it, true)) {
                            similarString = i
                            break
                        }
                    }
                }
                if (similarString == null) {
                    it.plus(" $applicationName")
                } else {
                    it
                }
            }

        }

        // If no term could be derived, the label is the result, and it may be null.
        return searchString ?: applicationName
    }
}

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
fun ClientViewMetadata.isKnownBrowser(): Boolean {
    return KnownBrowser.getByPackageName(targetPackageName) != null
}

val ClientViewMetadata.associatedDomain: AssociatedDomain
    get() {
        return AssociatedDomain(targetPackageName, webDomainInFocus)
    }

val ClientViewMetadata.urlToSearch: URL?
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    get() {
        val associatedDomain = this.associatedDomain
        // Known browsers search by the focused web domain; other apps search by
        // AssociatedDomain.value.
        val valueToSearch = if (isKnownBrowser()) {
            associatedDomain.webDomain

        } else {
            associatedDomain.value

        }
        return valueToSearch
    }

fun ClientParser.isKnownBrowser(): Boolean {
    return clientAsKnownBrowser != null
}

val ClientViewMetadata.applicationName: String?
    get() {
        return Util.applicationContext.getApplicationName(this.targetPackageName)
    }

fun AccessibilityNodeInfo.autofillWithRetries(context: Context, secretField: SecretField, maxRetries: Int, onFinished: ValueCallback<Boolean>) {
    SecretProvider.performAccessibilityAutofillWithRetires(context, this, secretField, maxRetries, onFinished)
}

/**
 * Returns null when the package is not found. The flags value 0 asks for no extra metadata.
 */
fun Context.getApplicationName(packageName: String): String? {
    val applicationInfo: ApplicationInfo
    try {
        applicationInfo = packageManager.getApplicationInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        return null
    }
    return packageManager.getApplicationLabel(applicationInfo)?.toString()
}
