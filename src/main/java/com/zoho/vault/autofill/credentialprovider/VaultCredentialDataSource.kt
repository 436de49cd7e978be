/*
 * Adapts SecretProvider to the credential-provider data source interface, mostly by direct
 * delegation, while preCachePasskeys gets passkey metadata fetched and cached before lookups. Two
 * flags are seeded from the provider at construction and refreshed from each fetch result. Only
 * one fetch job at a time is shared as a Deferred on the default dispatcher, and every caller
 * awaits it. After a recent fetch, ensureCached waits for the vault to open, caches password
 * metadata and records that the cache is done.
 */
package com.zoho.vault.autofill.credentialprovider

import com.zoho.credentialprovider.core.data.ICredentialsDataSource
import com.zoho.credentialprovider.core.data.ISiteWithCredentials
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.providers.SecretProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class VaultCredentialDataSource(val secretProvider: SecretProvider) : ICredentialsDataSource<Passkey, Secret, Secret, Secret> {

    /**
     * Shared fetch job, reused by later calls unless it finished with a result that was not
     * recently fetched.
     */
    private var preCacheDiffered: Deferred<SecretProvider.PasskeyCacheStatus>? = null
    /**
     * Set when a fetch job starts and read only by the timing log below.
     */
    private var timeFetchStarted: Long? = null

    /**
     * Seeded once here and overwritten by each awaited fetch result.
     */
    private var isRecentlyFetched = secretProvider.isPasskeyMetadataRecentlyFetched()
    private var isRecentlyCached = secretProvider.isPasskeyMetadataCached()

    override suspend fun preCachePasskeys(rpId: String?, username: String?) {
        if (isRecentlyFetched && isRecentlyCached) {
            return
        } else if (isRecentlyFetched) {
            ensureCached()
            return
        }

        // Copying to a local val lets the nullable property be smart-cast in the check below.
        val preCacheDiffered = preCacheDiffered

        // getCompleted throws unless the job is complete, so the isCompleted test must come first.
        if (preCacheDiffered == null || (preCacheDiffered.isCompleted && !preCacheDiffered.getCompleted().isRecentlyFetched)) {
            this.preCacheDiffered =
                CoroutineScope(Dispatchers.Default).async {
                    secretProvider.fetchAndCachePasskeyMetadataDiffered()
                }

            timeFetchStarted = System.currentTimeMillis()
        }

        // Concurrent callers all await the same job, and an exception from the fetch is rethrown
        // here.
        val resp: SecretProvider.PasskeyCacheStatus? = this.preCacheDiffered?.await()

        if (resp != null) {
            isRecentlyFetched = resp.isRecentlyFetched
            isRecentlyCached = resp.isRecentlyCached

            d { "delay for fetchAndCachePasskeyMetadataDiffered: ${System.currentTimeMillis() - timeFetchStarted!!}ms" }

            // Caching follows only a recent fetch; otherwise isRecentlyCached keeps the value the
            // fetch reported.
            if (resp.isRecentlyFetched) {
                ensureCached()
            }

        }
    }

    /**
     * Does nothing once isRecentlyCached is set.
     */
    private suspend fun ensureCached() {
        if (isRecentlyCached) {
            return
        }

        // Caching starts only after the vault is open, so this suspends until it is.
        if (!secretProvider.sessionManager.isVaultOpenForAccess()) {
            val time = System.currentTimeMillis()
            secretProvider.sessionManager.waitTillVaultOpens()
            d {
                "wait time for vault to open: ${System.currentTimeMillis() - time}ms"
            }
        }

        val time = System.currentTimeMillis()
        secretProvider.cacheNecessaryPasswordMetaData()
        d {
            "delay for cacheNecessaryPasswordMetaData: ${System.currentTimeMillis() - time}ms"
        }

        isRecentlyCached = true
    }

    override suspend fun credentialsForSite(url: String, filter: String?, appCredentialsIds: HashSet<String>?, ensureUpdateAccess: Boolean): ISiteWithCredentials<Passkey, Secret, Secret, Secret> {
        return secretProvider.getCredentialsForSite(url, filter, appCredentialsIds, ensureUpdateAccess)
    }

    /**
     * url is ignored; this returns the provider's total passkey count.
     */
    override suspend fun getPasskeysCount(url: String): Int {
        return secretProvider.getPasskeyCount()
    }

    override suspend fun getPasskey(credId: String): Passkey? {
        return secretProvider.getPasskey(credId)
    }

    /**
     * The passkey's displayName becomes the name of the new entry.
     */
    suspend fun addNewPasskey(passkey: Passkey, selectedClassification: Classification) = secretProvider.addPasskey(passkey.displayName, passkey, selectedClassification)

    override suspend fun updatePasskey(credentialId: Long, passkey: Passkey) = secretProvider.updatePasskey(credentialId, passkey)

    /**
     * url is ignored; this returns the count of all autofillable secrets.
     */
    override suspend fun getPasswordCount(url: String): Int {
        return secretProvider.getAutoFillableSecretsCount()
    }

    override val accountId get() = secretProvider.zuid.toString()

    override val accountName get() = secretProvider.currentUser.emailId

    override val isShowCreateEntryForAccount get() = true
}
