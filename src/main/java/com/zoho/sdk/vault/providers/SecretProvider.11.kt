package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.SharingDirection
import java.net.URL
import java.util.HashSet

class SecretProvider() {

    private var secretDao: SecretDao?=null

    protected open var referenceMap: HashSet<String>? = null

    /**
     * A key may map to null as well as to a set, so a null value and an absent key are two
     * distinct states.
     */
    protected open var cachedSecrets: HashMap<String, HashSet<IZSecret>?> = hashMapOf()

    protected var recentlyFetchedEndpoints: Map<String, Long> = mutableMapOf()

    /**
     * Kept per instance, unlike the companion sets, so a new provider starts with none recorded.
     */
    private var failedEndpoints: MutableSet<String> = mutableSetOf()

    /**
     * These sets and the map live on the companion, so every SecretProvider instance shares one
     * copy and state kept here outlives any single provider.
     */
    companion object {
        var recentlyCachedSecrets: MutableSet<String> = mutableSetOf()
        var recentlyCachedFile: MutableSet<String> = mutableSetOf()
        // Nested map from an outer string key to inner string keys with their Boolean flags. Both
        // levels are mutable and shared across all instances.
        var cachedPasskeyBoolean = mutableMapOf<String, MutableMap<String, Boolean>>()
    }

    /**
     * Pairs the two passkey cache flags, with equality over both flags only.
     */
    class PasskeyCacheStatus(
        val isRecentlyFetched: Boolean,
        val isRecentlyCached: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PasskeyCacheStatus) return false

            if (isRecentlyFetched != other.isRecentlyFetched) return false
            if (isRecentlyCached != other.isRecentlyCached) return false

            return true
        }

        override fun hashCode(): Int {
            // For example, (true, false) gives 31 * true.hashCode() + false.hashCode(), and
            // (false, true) differs, so the flag order matters to the hash.
            var result = isRecentlyFetched.hashCode()
            result = 31 * result + isRecentlyCached.hashCode()
            return result
        }

        override fun toString(): String {
            return "PasskeyCacheStatus(isRecentlyFetched=$isRecentlyFetched, isRecentlyCached=$isRecentlyCached)"
        }
    }
    /**
     * Groups every filter, sort and paging option for one secret lookup. Value-based equals and
     * hashCode let two lookups with identical settings be told apart from differing ones.
     */
    class SecretAttributesInDb(
        var isSearch: Boolean = false,
        var searchSecretName: String?=null,
        var searchInRootUrl: String?=null,
        var searchUrl: URL?=null,
        var hasPasskey: Boolean?=null,
        var rpId: String?=null,
        var isMatchSubdomain: Boolean = false,
        var isFavourite: Boolean = false,
        var isMostUsed: Boolean = false,
        var isRecentlyUsed: Boolean = false,
        var isRequireCheckedOutIfAccessControlEnabled: Boolean = false,
        var classification: Classification?=null,
        var filterAllSharedSecrets: Boolean = false,
        var sharingDirection: SharingDirection?=null,
        var minAccessLevel: AccessLevel?=null,
        var ownerId: Long?=null,
        var orderBy: String = "secretName COLLATE NOCASE",
        var isAscending: Boolean = true,
        var isOnline: Boolean = true,
        var isFilterMappedFreshFetch: Boolean = true,
        var isTrashed: Boolean = false,
        var secretTypeId: Long?=null,
        var chamberId: Long?=null,
        var credentialIds: HashSet<String>?=null,
        var limit: Int?=null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SecretAttributesInDb) return false

            // Compares every one of the 25 properties, the nullable ones by ==, so two instances
            // with the same values are equal even when separately built. Any property added to the
            // constructor must be added here and in hashCode, or equal filters could hash
            // differently.
            return isSearch == other.isSearch &&
                isMatchSubdomain == other.isMatchSubdomain &&
                    isFavourite == other.isFavourite &&
                    isMostUsed == other.isMostUsed &&
                    isRecentlyUsed == other.isRecentlyUsed &&
                    isRequireCheckedOutIfAccessControlEnabled == other.isRequireCheckedOutIfAccessControlEnabled &&
                    filterAllSharedSecrets == other.filterAllSharedSecrets &&
                    isAscending == other.isAscending &&
                    isOnline == other.isOnline &&
                    isFilterMappedFreshFetch == other.isFilterMappedFreshFetch &&
                    isTrashed == other.isTrashed &&
                    searchSecretName == other.searchSecretName &&
                    searchInRootUrl == other.searchInRootUrl &&
                    searchUrl == other.searchUrl &&
                    hasPasskey == other.hasPasskey &&
                    rpId == other.rpId &&
                    classification == other.classification &&
                    sharingDirection == other.sharingDirection &&
                    minAccessLevel == other.minAccessLevel &&
                    ownerId == other.ownerId &&
                    orderBy == other.orderBy &&
                    secretTypeId == other.secretTypeId &&
                    chamberId == other.chamberId &&
                    credentialIds == other.credentialIds &&
                    limit == other.limit
        }

        /**
         * Folds each property with the 31 multiplier in constructor order, a null counting as 0.
         * Because all properties are var, changing one after the object is used as a HashMap or
         * HashSet key changes its hash and strands the entry.
         */
        override fun hashCode(): Int {
            var result = isSearch.hashCode()
            result = 31 * result + (searchSecretName?.hashCode() ?: 0)
            result = 31 * result + (searchInRootUrl?.hashCode() ?: 0)
            result = 31 * result + (searchUrl?.hashCode() ?: 0)
            result = 31 * result + (hasPasskey?.hashCode() ?: 0)
            result = 31 * result + (rpId?.hashCode() ?: 0)
            result = 31 * result + isMatchSubdomain.hashCode()
            result = 31 * result + isFavourite.hashCode()
            result = 31 * result + isMostUsed.hashCode()
            result = 31 * result + isRecentlyUsed.hashCode()
            result = 31 * result + isRequireCheckedOutIfAccessControlEnabled.hashCode()
            result = 31 * result + (classification?.hashCode() ?: 0)
            result = 31 * result + filterAllSharedSecrets.hashCode()
            result = 31 * result + (sharingDirection?.hashCode() ?: 0)
            result = 31 * result + (minAccessLevel?.hashCode() ?: 0)
            result = 31 * result + (ownerId?.hashCode() ?: 0)
            result = 31 * result + orderBy.hashCode()
            result = 31 * result + isAscending.hashCode()
            result = 31 * result + isOnline.hashCode()
            result = 31 * result + isFilterMappedFreshFetch.hashCode()
            result = 31 * result + isTrashed.hashCode()
            result = 31 * result + (secretTypeId?.hashCode() ?: 0)
            result = 31 * result + (chamberId?.hashCode() ?: 0)
            // Hashing a HashSet sums the hashes of its elements, so credentialIds gives the same
            // value whatever its insertion order, matching the order-free set equality used in
            // equals.
            result = 31 * result + (credentialIds?.hashCode() ?: 0)
            result = 31 * result + (limit?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SecretAttributesInDb(isSearch=$isSearch, searchSecretName=$searchSecretName, searchInRootUrl=$searchInRootUrl, searchUrl=$searchUrl, hasPasskey=$hasPasskey, rpId=$rpId, isMatchSubdomain=$isMatchSubdomain, isFavourite=$isFavourite, isMostUsed=$isMostUsed, isRecentlyUsed=$isRecentlyUsed, isRequireCheckedOutIfAccessControlEnabled=$isRequireCheckedOutIfAccessControlEnabled, classification=$classification, filterAllSharedSecrets=$filterAllSharedSecrets, sharingDirection=$sharingDirection, minAccessLevel=$minAccessLevel, ownerId=$ownerId, orderBy=$orderBy, isAscending=$isAscending, isOnline=$isOnline, isFilterMappedFreshFetch=$isFilterMappedFreshFetch, isTrashed=$isTrashed, secretTypeId=$secretTypeId, chamberId=$chamberId, credentialIds=$credentialIds, limit=$limit)"
        }
    }
}
