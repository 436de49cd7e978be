/*
 * Wraps one domain's secrets in the credential provider's site model and splits them lazily into
 * password secrets and passkey-bearing secrets. Both lists keep only entries that match the site's
 * top private domain and, when given, the username.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep

import com.zoho.credentialprovider.core.data.ISiteWithCredentials
import com.zoho.sdk.vault.extensions.hasUrlOfSameTopPrivateDomain
import com.zoho.sdk.vault.extensions.toURL

import java.net.URL

@Keep
data class WebsiteCredentials(
        private val websiteDomain: String,
        private val username: String?,
        private val secrets: List<Secret>

) : ISiteWithCredentials<Passkey, Secret, Secret, Secret> {
    /**
     * The URL is built from https plus the domain; the !! throws if toURL yields null for that
     * string.
     */
    override val site: URL by lazy { "https://$websiteDomain".toURL!! }

    // A null username matches credentials of any user
    override val passwords: List<Secret> by lazy {
        secrets.filter {
            it.hasUrlOfSameTopPrivateDomain(site) && it.passkey == null && (username == null || it.username == username)
        }
    }

    override val passkeys: List<Secret>  by lazy {
        secrets.filter {
            // Matching uses the passkey's own URL and username rather than the secret's, and
            // secrets without a passkey are dropped.
            it.passkey?.hasUrlOfSameTopPrivateDomain(site) == true && (username == null || it.passkey?.username == username)
        }
    }
}
