/*
 * Works out which icon to show for a secret, a secret summary, an access request or a bare URL,
 * and then hands the display to a callback. The Secret, SecretInfo and AccessRequestAbstract
 * variants gather URLs into loadSecretIcon, which keeps the valid ones and passes the first to
 * fetchFavIconUrl. That function searches websites live through WebsitesProvider, and
 * getSecretIcon picks the matching record. The match is merged with the secret's id, logo, type
 * and initial text and posted to a MediatorLiveData. SecretIcon.show then chooses the rendering
 * path, and iconFile is a synchronous lookup that returns a file on disk.
 */
@file:JvmName("SecretIcons")

package com.zoho.sdk.vault.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.db.Website
import com.zoho.sdk.vault.model.SecretIcon
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.sdk.vault.util.Util
import java.io.File
import java.net.URL

private val defaultWebIconBitmap: Bitmap by lazy {
    BitmapFactory.decodeResource(Util.applicationContext.resources, R.drawable.default_web_logo)
}

/**
 * Only the first URL of the list is used, and if it does not parse, the null URL path posts null.
 */
internal fun List<String>.fetchFavIconUrl(websitesProvider: WebsitesProvider): MediatorLiveData<SecretIcon> =
    (firstOrNull()?.toURL).fetchFavIconUrl(websitesProvider)

/**
 * Returns null for a null or empty collection. Websites with numeric ids are tried first in three
 * passes: an exact login URL, then the same root URL, then the same top private domain. A hit
 * gives a websiteId icon, so a website with id "42" and loginUrl equal to url.toString() yields
 * SecretIcon(websiteId = 42).
 */
fun Collection<Website>.getSecretIcon(url: URL): SecretIcon? = if (isNullOrEmpty()) null else filter {
    it.websiteId.toLongOrNull() != null // websites with numeric ids
}.run {
    if (!this.isNullOrEmpty()) {
        // This is plain string equality with url.toString(), so any textual difference falls
        // through to root URL matching.
        val exactWebsite = filter { it.loginUrl == url.toString() }
        if (!exactWebsite.isNullOrEmpty()) {
            SecretIcon(
                websiteId = exactWebsite.first().websiteId.toLong()
            )
        } else {
            val rootUrlMatches = find { it.loginUrl.rootUrl == url.rootUrl }
            if (rootUrlMatches != null) {
                SecretIcon(
                    websiteId = rootUrlMatches.websiteId.toLong()
                )
            } else { // No luck
                val topPrivateDomainUrl = url.topPrivateDomainUrl
                find { it.loginUrl.toURL?.topPrivateDomainUrl == topPrivateDomainUrl }?.let {
                    SecretIcon(
                        websiteId = it.websiteId.toLong()
                    )
                }
            }
        }
    } else null
} ?: filter { it.websiteId.toLongOrNull() == null && it.websiteId != "default" } // fall back to websites with non-numeric ids
    .run {
        // This is reached only when the numeric-id branch gives null. It repeats the same three
        // passes over non-numeric ids other than "default" and produces a favIconUrl from logoUrl
        // instead of a websiteId.
        if (this.isEmpty()) {
            null
        } else {
            find { it.loginUrl == url.toString() }?.let {
                SecretIcon(favIconUrl = it.logoUrl!!)
            } ?: find { it.loginUrl.rootUrl == url.rootUrl }?.let {
                SecretIcon(favIconUrl = it.logoUrl!!)
            } ?: run {
                url.topPrivateDomainUrl.let { domainUrl ->
                    find { it.loginUrl.toURL?.topPrivateDomainUrl == domainUrl }
                }?.let {
                    SecretIcon(favIconUrl = it.logoUrl!!)
                }
            }
        }
    }

/**
 * A null URL posts null at once. Otherwise the search text is the top private domain, or the
 * authority when that is null. getSecretIcon is re-run every time the search LiveData emits, so
 * observers see the icon update as website data changes.
 */
internal fun URL?.fetchFavIconUrl(websitesProvider: WebsitesProvider): MediatorLiveData<SecretIcon> {
    val mediatorLiveData = MediatorLiveData<SecretIcon>()
    if (this == null) {
        mediatorLiveData.postValue(null)
    } else {
        val searchText = topPrivateDomain?.toString() ?: authority
        val liveData = websitesProvider.searchWebsitesLive(searchText)
        mediatorLiveData.addSource(liveData) {
            mediatorLiveData.postValue(it.getSecretIcon(this))
        }
    }
    return mediatorLiveData
}

/**
 * This is the blocking counterpart of fetchFavIconUrl, used by iconFile. It searches once and
 * matches once.
 */
internal fun URL.secretIcon(websitesProvider: WebsitesProvider): SecretIcon? =
    websitesProvider.searchWebsites(topPrivateDomainOrHost).getSecretIcon(this)

internal fun AccessRequestAbstract.secretIcon(websitesProvider: WebsitesProvider): LiveData<SecretIcon> =
    MediatorLiveData<SecretIcon>().apply {
        // The secretId and logo identifier are null here, so show can never take the user-defined
        // icon branch for an access request.
        loadSecretIcon(
            websitesProvider,
            null,
            null,
            secretTypeId,
            arrayListOf<String>().apply { secretUrl?.let { add(it) } },
            this@secretIcon.initialText
        )
    }

internal fun SecretInfo.secretIcon(websitesProvider: WebsitesProvider): LiveData<SecretIcon> =
    MediatorLiveData<SecretIcon>().apply {
        loadSecretIcon(
            websitesProvider,
            secretId,
            logoIdentifier,
            secretTypeId,
            arrayListOf<String>()
                .apply {
                    primaryUrl?.let { add(it) }
                    // The rpid becomes an https URL so it goes through the same matching. Because
                    // only the first valid URL is used, it matters only when primaryUrl is missing
                    // or invalid.
                    rpid?.let { add("https://$rpid") }
                }.takeIf { it.isNotEmpty() },
            this@secretIcon.initialText
        )
    }

/**
 * A user-defined icon wins when logoIdentifier is set and the handler reports a stored icon.
 * Otherwise the first URL in urls that resolves to a website id gives that website's icon file.
 */
internal fun SecretInfo.iconFile(websitesProvider: WebsitesProvider): File? {
    val identifier = logoIdentifier
    val iconFile = if (identifier != null &&
        websitesProvider.offlineFilesHandler.hasUserDefinedSecretIcon(secretId, identifier)
    ) {
        websitesProvider.offlineFilesHandler.getUserDefinedSecretIconFile(secretId, identifier)
    } else {
        urls?.firstNotNullOfOrNull {
            it.toURL?.secretIcon(websitesProvider)?.websiteId
        }?.let { websiteId ->
            websitesProvider.getWebsiteIconFile(websiteId, false)
        }
    }
    // A missing or zero-length file counts as no icon, so callers get null rather than an empty
    // file.
    return iconFile?.takeIf { it.exists() && it.length() > 0 }
}

internal fun Secret.secretIcon(websitesProvider: WebsitesProvider): LiveData<SecretIcon> =
    MediatorLiveData<SecretIcon>().apply {
        loadSecretIcon(
            websitesProvider,
            secretId,
            logoIdentifier,
            secretTypeId,
            arrayListOf<String>()
                .apply {
                    urls?.also { addAll(it) }
                    rpid?.also { add("https://$rpid") }
                }.takeIf { it.isNotEmpty() },
            this@secretIcon.initialText
        )
    }

/**
 * Posts exactly one icon per source emission. Matched icons keep their website or favicon data,
 * but the identity fields always come from the secret.
 */
internal fun MediatorLiveData<SecretIcon>.loadSecretIcon(
    websitesProvider: WebsitesProvider,
    secretId: Long?,
    secretLogoIdentifier: String?,
    secretTypeId: Long,
    urls: ArrayList<String>?,
    initialText: String
) {
    // Invalid URLs are dropped and an all-invalid list becomes null, so it takes the same path as
    // no URLs.
    val urlsList = urls?.mapNotNull { if (it.isValidUrl()) it else null }?.ifEmpty { null }
    if (!urlsList.isNullOrEmpty()) {
        val liveData = urlsList.fetchFavIconUrl(websitesProvider)
        addSource(liveData) { secretIcon ->
            if (secretIcon == null) {
                // With no website match, the icon carries only the secret fields, which show
                // renders as a user-defined icon or the default icon.
                postValue(
                    SecretIcon(
                        secretId = secretId,
                        secretLogoIdentifier = secretLogoIdentifier,
                        secretTypeId = secretTypeId,
                        initialText = initialText
                    )
                )
            } else {
                postValue(
                    secretIcon.copy(
                        secretId = secretId,
                        secretLogoIdentifier = secretLogoIdentifier,
                        secretTypeId = secretTypeId,
                        initialText = initialText
                    )
                )
            }
        }
    } else {
        postValue(
            SecretIcon(
                secretId = secretId,
                secretLogoIdentifier = secretLogoIdentifier,
                secretTypeId = secretTypeId,
                initialText = initialText
            )
        )
    }
}

/**
 * Checks run in a fixed order: bitmap, user-defined file, websiteId, favIconUrl, default. The
 * first condition that holds decides, so a website match never overrides a user's own icon.
 */
internal fun SecretIcon.show(websitesProvider: WebsitesProvider, callback: IconShowCallback) {
    with(websitesProvider) {
        offlineFilesHandler.also { offlineFilesHandler ->
            when {
                bitmap != null -> {
                    callback.onShowBitmap(this@show.bitmap)
                }

                secretId != null && secretLogoIdentifier != null && offlineFilesHandler.hasUserDefinedSecretIcon(
                    secretId,
                    secretLogoIdentifier
                ) -> {
                    callback.onShowIconFromFile(
                        offlineFilesHandler.getUserDefinedSecretIconUrl(
                            secretId,
                            secretLogoIdentifier
                        ), secretLogoIdentifier
                    )
                }

                websiteId != null -> {
                    val iconUrl = getWebsiteIconUrl(this@show.websiteId, false)
                    // Once quick website icons have been fetched, the icon file URL is used
                    // directly. Before that, the callback gets the favicon URL and zuid so it can
                    // fetch the icon with an OAuth token.
                    if (isQuickWebsitesIconsFetched()) {
                        callback.onShowIconFromFile(iconUrl, this@show.websiteId.toString())
                    } else {
                        val faviconUrl = getFaviconUrl(this@show.websiteId)

                        callback.onShowWebsiteIconToBeFetchedWithOAuthToken(
                            getZuid(),
                            faviconUrl,
                            this@show.websiteId,
                            this@show.secretTypeId,
                            this@show.color,
                            this@show.initialText
                        )
                    }
                }

                favIconUrl != null -> {
                    callback.setIconFromFavIconUrl(favIconUrl, favIconUrl)
                }

                else -> callback.onShowDefaultIcon(
                    this@show.secretTypeId,
                    this@show.color,
                    this@show.initialText
                )
            }
        }
    }
}
