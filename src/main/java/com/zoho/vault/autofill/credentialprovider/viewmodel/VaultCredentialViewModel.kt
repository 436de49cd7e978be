/*
 * Exposes VaultCredentialDataSource as a ViewModel that implements ICredentialsDataSource,
 * forwarding each call to it. credentialsForSite also stores the returned site credentials.
 * getCachedCredentialsForSite can then answer without suspending, but only for the same site and
 * only after filtering by username. The cache holds just the latest lookup and is replaced on
 * every fetch.
 */
package com.zoho.vault.autofill.credentialprovider.viewmodel

import androidx.lifecycle.ViewModel
import com.zoho.credentialprovider.core.data.ICredentialsDataSource
import com.zoho.credentialprovider.core.data.ISiteWithCredentials
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.toURLWithAuthorityPrefixedIfNeeded
import com.zoho.sdk.vault.model.Classification
import com.zoho.vault.autofill.credentialprovider.VaultCredentialDataSource

class VaultCredentialViewModel(
    private val dataSource: VaultCredentialDataSource
) : ViewModel(), ICredentialsDataSource<Passkey, Secret, Secret, Secret> {

    override val accountName: String
        get() = dataSource.accountName

    override val accountId: String
        get() = dataSource.accountId

    val conflictingNamesList: MutableList<String> = ArrayList()
    private var cachedCredentialsForSite: ISiteWithCredentials<Passkey, Secret, Secret, Secret>? = null

    fun getCachedCredentialsForSite(
        siteUrl: String,
        username: String
    ): ISiteWithCredentials<Passkey, Secret, Secret, Secret>? {
        // The !! throws a NullPointerException if the conversion yields null, so siteUrl must be
        // convertible.
        val site = siteUrl.toURLWithAuthorityPrefixedIfNeeded { true }!!
        // Returns null in three cases: nothing is cached, the cached site differs, or the
        // username-filtered result reports isEmpty. For example, a cache for site A queried for
        // site B gives null.
        return cachedCredentialsForSite
            ?.run { if (this.site == site) this else null }
            ?.run { FilteredSiteCredentials(this, username) }
            ?.run { if (!this.isEmpty()) this else null }
    }

    override suspend fun credentialsForSite(
        siteUrl: String,
        username: String?,
        credentialIds: HashSet<String>?,
        ensureUpdateAccess: Boolean
    ): ISiteWithCredentials<Passkey, Secret, Secret, Secret> {
        val result = dataSource.credentialsForSite(siteUrl, username, credentialIds, ensureUpdateAccess)
        // Overwrites any earlier cache, even one for another site, so getCachedCredentialsForSite
        // only ever sees this latest result.
        cachedCredentialsForSite = result
        return result
    }

    override suspend fun getPasskeysCount(siteId: String): Int {
        return dataSource.getPasskeysCount(siteId)
    }

    override suspend fun getPasskey(credId: String): Passkey? {
        return dataSource.getPasskey(credId)
    }

    override suspend fun getPasswordCount(url: String): Int {
        return dataSource.getPasswordCount(url)
    }

    override val isShowCreateEntryForAccount: Boolean
        get() = dataSource.isShowCreateEntryForAccount

    override suspend fun updatePasskey(existingCredentialId: Long, passkey: Passkey): Result<String> {
        return dataSource.updatePasskey(existingCredentialId, passkey)
    }

    suspend fun addNewPasskey(passkey: Passkey, classification: Classification): Result<String> {
        return dataSource.addNewPasskey(passkey, classification)
    }

    override suspend fun preCachePasskeys(rpId: String?, username: String?) {
        dataSource.preCachePasskeys(rpId, username)
    }
}
