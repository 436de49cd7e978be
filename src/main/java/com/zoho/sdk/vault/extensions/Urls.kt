/*
 * Derives comparison keys from URLs (scheme plus authority, scheme plus top private domain, or a
 * bare search term) with Guava's public-suffix-aware InternetDomainName, and checks saved URL
 * lists against a page URL by those keys. Domain lookups turn Guava's exceptions into null, so
 * callers fall back to the raw authority, host or root URL.
 */
@file:JvmName("Urls")

package com.zoho.sdk.vault.extensions

import com.google.common.net.InternetDomainName
import com.zoho.sdk.vault.autofill.util.AutofillUtil
import com.zoho.sdk.vault.util.Util
import java.net.URL

/**
 * Matches on rootUrl, so scheme and port must agree too; entries toURL can't parse never match,
 * and a null or empty list gives false.
 */
internal fun List<String>?.hasUrlOfSameDomain(urlToCheck: URL?): Boolean {
    if (urlToCheck == null) {
        return false
    }

    return orEmpty().isNotEmpty() && (orEmpty().firstOrNull {
        val url = it.toURL
        url?.rootUrl == urlToCheck.rootUrl
    } != null)
}

internal fun List<String>?.hasUrlOfSameTopPrivateDomain(urlToCheck: URL?): Boolean {
    if (urlToCheck == null) {
        return false
    }

    return orEmpty().isNotEmpty() && (orEmpty().firstOrNull { it.toURL != null && it.toURL?.topPrivateDomainUrl == urlToCheck.topPrivateDomainUrl } != null)
}

internal val URL.internetDomainName: InternetDomainName?
    get() {
        return try {
            InternetDomainName.from(host)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

internal val URL.topPrivateDomain: InternetDomainName?
    get() {
        return try {
            internetDomainName?.topPrivateDomain()
        } catch (e: IllegalStateException) {
            null
        }
    }

internal val URL.topDomainUnderRegistrySuffix: InternetDomainName?
    get() {
        return try {
            internetDomainName
                ?.topDomainUnderRegistrySuffix()
        } catch (e: IllegalStateException) {
            null
        }
    }

internal val URL.rootUrl: String
    get() {
        return "$protocol://$authority/"
    }

internal val URL.rootUrlNoTrailingSlash: String
    get() {
        return "$protocol://$authority"
    }

/**
 * Returns the top-level subdomain of the primary domain. E.g., for mail.google.com it is google.
 * If not possible to get, then the authority is returned. E.g., localhost.
 */
internal val URL.searchTermForAutofill: String
    get() {
        // Strips the registry suffix from the top domain: for mail.google.co.uk the top domain is
        // google.co.uk, its suffix co.uk has 2 parts, and reversed parts [uk, co, google] lose the
        // first 2, leaving google.
        return topDomainUnderRegistrySuffix?.let { topDomain ->
            topDomain.registrySuffix()?.let { registrySuffix ->
                val partsToRemove = registrySuffix.parts().size
                val collection = topDomain.parts().reverse()
                val resultText = collection
                    .subList(partsToRemove, collection.size).reverse()
                    .joinToString(".")
                // A result listed in commonUrlPartsToAvoid is replaced by the full authority.
                if (AutofillUtil.commonUrlPartsToAvoid.contains(resultText)) {
                    authority
                } else {
                    resultText
                }
            } ?: topDomain.toString()
        } ?: authority
    }

internal val URL.topPrivateDomainUrl: String
    get() {
        // Drops any port and subdomain; hosts with no top private domain keep rootUrl.
        return topPrivateDomain?.toString()?.let {
            "$protocol://" + "$it/"
        } ?: rootUrl
    }

internal val URL.topPrivateDomainOrHost: String
    get() {
        return try {
            topPrivateDomain?.toString()
        } catch (e: IllegalStateException) {
            host
        } ?: host
    }

internal fun MutableList<String>.removeEmptyUrls() {
    removeAll { it.isBlank() || it.isEmptyUrl() }
}

internal val URL.isSiteThatEncodesHashesPasswordOnSubmit: Boolean
    get() = Util.sitesWithThatEncodeHashesPasswordOnSubmit.contains(rootUrl)
