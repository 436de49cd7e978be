/*
 * Pairs an app package name with an optional web domain and resolves one URL for matching.
 */
package com.zoho.sdk.vault.model

import com.zoho.sdk.vault.util.Util
import java.net.URL

class AssociatedDomain(val packageName: String, val webDomain: URL? = null) {
    /**
     * Computed once on first use. It is null for packages that Util treats as known browsers.
     */
    private val domainFromPackageName: URL? by lazy {
        if(Util.isKnownBrowser(packageName)) null else Util.getUrlFromPackageName(packageName)
    }

    /**
     * An explicit webDomain always wins over the domain derived from the package.
     */
    val value: URL? get() = webDomain ?: domainFromPackageName

    /**
     * Equality and the hash use only packageName and webDomain, never the lazily derived domain.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssociatedDomain) return false
        if (packageName != other.packageName) return false
        if (webDomain != other.webDomain) return false
        return true
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + (webDomain?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AssociatedDomain(packageName=$packageName, webDomain=$webDomain)"
    }
}
