/*
 * Keeps a local database of websites and their icons in step with the server, and answers search
 * and listing queries from it. A fetch asks the server for changes since a timestamp stored in
 * DbStatePref. On success it inserts the sites on a background thread, normalizing login URLs and
 * storing each site's host. It then writes icon files, saves the server timestamp and calls the
 * listener on the UI thread. Icon lookups check the icon folder now and then; if icons are
 * missing, clearing the icon timestamp makes the next logo fetch download everything again.
 */
package com.zoho.sdk.vault.providers

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import com.google.common.util.concurrent.RateLimiter
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.VaultDatabase
import com.zoho.sdk.vault.db.Website
import com.zoho.sdk.vault.db.WebsiteUrl
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.rootUrl
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.model.WebsiteDetails
import com.zoho.sdk.vault.preference.AppStatePref
import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.util.Util
import java.io.File
import java.net.URL
import okhttp3.HttpUrl

/**
 * vaultDb and dbStatePref are not held here; both are read from secretTypeProvider on every
 * access, so this class and that provider share one database and one preference store.
 */
class WebsitesProvider internal constructor(
    private val context: Context,
    private val serviceUrl: HttpUrl,
    private val vaultApi: VaultApi,
    private val vaultErrorHandler: VaultErrorHandler,
    internal val offlineFilesHandler: OfflineFilesHandler,
    val secretTypeProvider: SecretTypeProvider,
    private val appStatePref: AppStatePref
) {
    internal val vaultDb: VaultDatabase
        get() = secretTypeProvider.vaultDb

    internal val dbStatePref: DbStatePref
        get() = secretTypeProvider.dbStatePref

    /**
     * The rate is in permits per second, so 1 / 0.016 gives 62.5 seconds between permits.
     * tryAcquire does not wait, so calls made between permits skip the folder check.
     */
    private val recheckIconExistsRateLimiter = RateLimiter.create(0.016)  // about one permit per minute

    fun getZuid() = offlineFilesHandler.zuid

    fun insertAll(websites: List<Website>) {
        // cleanupRootUrl changes each Website in place, so the caller's objects are modified too;
        // the returned list holds the same references in the same order.
        val websiteList = getCleanupRootUrls(websites)
        vaultDb.websites().insertAll(websiteList)
        // the sites' domains (google.com), which the popular-sites and search queries join on
        vaultDb.webUrls().insertAll(websiteList.filter { it.loginUrl.isNotBlank() }.map { WebsiteUrl(it.websiteId, URL(it.loginUrl).host.removePrefix("www.")) })
    }

    fun deleteAll() {
        vaultDb.websites().clearAll()
        // The timestamps are reset together with the table and icon cache, so the next fetch
        // downloads everything instead of an incremental update against an empty cache.
        dbStatePref.websiteIconLastFetchTime = null
        dbStatePref.websitesLastFetchTime = null
        offlineFilesHandler.clearWebsiteIconsCache()
    }

    fun isQuickWebsitesFetched() = dbStatePref.isWebsitesFetched()

    fun isQuickWebsitesIconsFetched() = dbStatePref.isWebsitesIconsFetched

    private fun getCleanupRootUrls(websites: List<Website>): List<Website> {
        val list = ArrayList<Website>(websites.size)
        websites.forEach {
            it.cleanupRootUrl()
            list.add(it)
        }
        return list
    }

    /**
     * The login URL is replaced only when its rootUrl equals the URL with one slash appended, so
     * the only change ever made is that trailing slash; any other mismatch leaves loginUrl
     * untouched.
     */
    private fun Website.cleanupRootUrl() {
        with(loginUrl) {
            if (isNotBlank()) {
                val rootUrl = URL(this).rootUrl
                if (rootUrl == "$this/") loginUrl = rootUrl
            }
        }
    }

    fun getSearchResultLiveData(searchString: String): LiveData<List<Website>> {
        val sLowercaseString = searchString.lowercase()
        val websitesLiveData = vaultDb.websites().searchSiteIgnoreCase(sLowercaseString)

        // The sort runs again each time the database query emits, so edits to the table re-rank
        // the results; postValue can be called from any thread.
        return MediatorLiveData<List<Website>>().apply {
            addSource(websitesLiveData) { value ->
                // Ranks name prefix matches first, then word matches in the name, then description prefix and word matches
                val sortedValue = value.sortedWith { site1, site2 ->
                    val name1 = site1.name?.lowercase()
                    val name2 = site2.name?.lowercase()
                    val description1 = site1.description?.lowercase()
                    val description2 = site2.description?.lowercase()

                    val name1StartsQuery = name1?.startsWith(sLowercaseString) == true
                    val name2StartsQuery = name2?.startsWith(sLowercaseString) == true
                    // The leading space makes these checks match only the start of a later word.
                    // Query "mail" matches "Zoho Mail" but not "Gmail".
                    val name1ContainsQuery = name1?.contains(" $sLowercaseString") == true
                    val name2ContainsQuery = name2?.contains(" $sLowercaseString") == true
                    val description1StartsQuery = description1?.startsWith(sLowercaseString) == true
                    val description2StartsQuery = description2?.startsWith(sLowercaseString) == true
                    val description1ContainsQuery = description1?.contains(" $sLowercaseString") == true
                    val description2ContainsQuery = description2?.contains(" $sLowercaseString") == true

                    // Within a tier, ties are ordered by lowercase name. For query "go", "Google"
                    // and "GoDaddy" both start with it, and "godaddy" < "google" puts GoDaddy
                    // first.
                    if (name1StartsQuery && name2StartsQuery) {
                        name1!!.compareTo(name2!!)
                    } else if (name1StartsQuery && !name2StartsQuery) {
                        -1
                    } else if (!name1StartsQuery && name2StartsQuery) {
                        1
                    } else
                        if (name1ContainsQuery && name2ContainsQuery) {
                            name1!!.compareTo(name2!!)
                        } else if (name1ContainsQuery && !name2ContainsQuery) {
                            -1
                        } else if (!name1ContainsQuery && name2ContainsQuery) {
                            1
                        } else
                            if (description1StartsQuery && description2StartsQuery) {
                                name1!!.compareTo(name2!!)
                            } else if (description1StartsQuery && !description2StartsQuery) {
                                -1
                            } else if (!description1StartsQuery && description2StartsQuery) {
                                1
                            } else
                                if (description1ContainsQuery && !description2ContainsQuery) {
                                    -1
                                } else if (!description1ContainsQuery && description2ContainsQuery) {
                                    1
                                } else {
                                    // Reached when both descriptions have a word match or neither
                                    // does, so both cases fall back to name order.
                                    name1!!.compareTo(name2!!)
                                }
                }
                postValue(sortedValue)
            }
        }
    }

    fun getAllMatchingQuickAddSitesLiveData(websiteNames: List<String>?): LiveData<List<Website>> {
        // A null list selects every site; otherwise only the named sites are selected.
        return (if (websiteNames == null) vaultDb.websites().getAllSites()
        else vaultDb.websites().getSitesByNames(websiteNames))
            .map {
                // Only websites whose id parses as a Long are kept. An id of "12345" passes, while
                // an id containing letters is dropped.
                val list = ArrayList<Website>()
                it.forEach { website ->
                    if (website.websiteId.toLongOrNull() != null) {
                        list.add(website)
                    }
                }
                list
            }
    }

    fun searchWebsites(mainDomainName: String) = vaultDb.websites().searchWebsites(mainDomainName)

    fun searchWebsitesLive(mainDomainName: String) = vaultDb.websites().searchWebsitesLive(mainDomainName)

    fun fetchWebsites(
        isLogoRequired: Boolean = false,
        isForceFreshFetch: Boolean = false,
        onCompleteListener: OnCompleteListener? = null,
        onErrorListener: OnErrorListener? = null
    ) {
        // The resource flag chooses SVG or PNG icons. The same flag is passed to the callback, so
        // stored icons match the requested type.
        val isSvg = context.applicationContext.resources.getBoolean(R.bool.com_zoho_vault_sdk_is_load_svg_for_websites)
        val fileExtension = if (isSvg) "svg" else "png"
        // A forced fetch sends no timestamp and so gets the full list. Otherwise a logo fetch
        // resumes from the icon timestamp and a plain fetch from the website timestamp, since the
        // two can differ after recheckWebsiteIconExists clears only the icon one.
        val loadIconFromServerInMillis =
            if (isForceFreshFetch) null
            else if (isLogoRequired) dbStatePref.websiteIconLastFetchTime
            else dbStatePref.websitesLastFetchTime
        vaultApi.getWebsitesNoPassphraseSyncCheck(loadIconFromServerInMillis, isLogoRequired, fileExtension)
            .enqueue(getIconFetchCallback(isSvg, isLogoRequired, onCompleteListener, onErrorListener))
    }

    /**
     * Sends the same request as fetchWebsites but passes no listeners, so no caller hears of
     * completion or errors from here.
     */
    internal fun fetchWebsitesNoPassSync(isLogoRequired: Boolean, isForceFreshFetch: Boolean) {
        val isSvg = context.applicationContext.resources.getBoolean(R.bool.com_zoho_vault_sdk_is_load_svg_for_websites)
        val fileExtension = if (isSvg) "svg" else "png"
        val loadIconFromServerInMillis =
            if (isForceFreshFetch) null
            else if (isLogoRequired) dbStatePref.websiteIconLastFetchTime
            else dbStatePref.websitesLastFetchTime
        vaultApi.getWebsitesNoPassphraseSyncCheck(loadIconFromServerInMillis, isLogoRequired, fileExtension)
            .enqueue(getIconFetchCallback(isSvg, isLogoRequired))
    }

    private fun getIconFetchCallback(
        isSvg: Boolean,
        isLogoRequired: Boolean,
        onCompleteListener: OnCompleteListener? = null,
        onErrorListener: OnErrorListener? = null
    ): VaultCallback<WebsiteDetails> {
        return object : VaultCallback<WebsiteDetails>(vaultErrorHandler) {
            override fun onSuccess(detail: WebsiteDetails) {
                // Timestamps are saved only after the background insert and icon writes finish,
                // so a failed write leaves the sites to be returned by the next fetch.
                with(detail!!) {
                    // The database insert and icon file writes run off the calling thread, before
                    // any timestamp is written.
                    Util.bgThread {
                        insertAll(websites)
                        if (isLogoRequired) {
                            websites.forEach {
                                // When logos are requested, each returned site must carry a logo;
                                // a null one throws here, before either timestamp is saved.
                                offlineFilesHandler.insertWebsiteIcon(it.websiteId, it.logo!!, isSvg)
                            }
                        }
                        // Setting last-updated epoch-time of icons
                        if (isLogoRequired) {
                            dbStatePref.websiteIconLastFetchTime = lastUpdatedTimeStamp
                        }
                        // Both timestamps take the server's lastUpdatedTimeStamp. The website
                        // timestamp moves forward on logo fetches too, because those fetches also
                        // insert the sites.
                        dbStatePref.websitesLastFetchTime = lastUpdatedTimeStamp
                        Util.uiThread {
                            // The listener is called on the UI thread only after the timestamps
                            // are stored.
                            onCompleteListener?.onComplete()
                        }
                    }
                }
            }

            override fun onError(vaultResponseException: VaultResponseException) {
                // Errors go only to the caller's listener, if one was given.
                onErrorListener?.onError(vaultResponseException)
            }

        }
    }

    fun getWebsiteIconUrl(websiteId: Long, isSvg: Boolean): String {
        // The URL is built from the expected icon path whether or not the file exists yet.
        return "file:///${getWebsiteIconFile(websiteId, isSvg).absolutePath}"
    }

    fun getWebsiteIconFile(websiteId: Long, isSvg: Boolean): File {
        val iconFile = offlineFilesHandler.getIcon(null, offlineFilesHandler.getWebsiteIconName(websiteId, isSvg), isSvg)
        // The check is rate limited, and its result is ignored; only its side effect of clearing
        // the icon timestamp matters here.
        recheckWebsiteIconExists(websiteId, isSvg, true)
        return iconFile
    }

    // Clears the icon fetch time when cached icons are missing, so that they are fetched again
    private fun recheckWebsiteIconExists(websiteId: Long, isSvg: Boolean, isRateLimited: Boolean): Boolean {
        if (isQuickWebsitesIconsFetched()) {
            // Unlimited calls always check. Rate-limited calls without a permit skip the check and
            // report true.
            if (!isRateLimited || recheckIconExistsRateLimiter.tryAcquire()) {
                val iconFolder = offlineFilesHandler.getIconsFolder(null, isSvg)
                val anyWebsiteIconPresent = iconFolder.takeIf { it.exists() }?.listFiles()
                // listFiles returns null when the folder is not a directory or cannot be read. A
                // null listing, an empty folder or a missing icon for this site all count as lost
                // icons.
                if (anyWebsiteIconPresent == null
                        || anyWebsiteIconPresent.isEmpty()
                        || !offlineFilesHandler.getIcon(null, offlineFilesHandler.getWebsiteIconName(websiteId, isSvg), isSvg).exists()
                ) {
                    // Alongside clearing the icon timestamp, hasLowMemoryTriggeredBefore is set in
                    // AppStatePref.
                    appStatePref.hasLowMemoryTriggeredBefore = true
                    dbStatePref.websiteIconLastFetchTime = null
                    return false
                }
            }
            return true
        }
        // If icons were never marked as fetched, nothing is checked and the result is false.
        return false
    }

    /**
     * The favicon URL is built from the service base URL and the website id by VaultApi's
     * companion function.
     */
    internal fun getFaviconUrl(currentWebsiteId: Long) = VaultApi.getFaviconUrl(serviceUrl, currentWebsiteId)

}
