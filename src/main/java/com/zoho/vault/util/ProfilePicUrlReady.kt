/*
 * Delivers the picture URL to the callback as a GlideUrl with a Zoho-oauthtoken Authorization
 * header, so Glide sends the token when it loads the image; the zuid is passed on unchanged.
 */
package com.zoho.vault.util

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

class ProfilePicUrlReady(
    private val urlCallback: (zuid: Long, url: GlideUrl) -> Unit,
    private val zuid: Long,
    private val transformedUrl: String,
    private val oAuthToken: String?
) : Function0<Unit> {
    override fun invoke() {
        urlCallback(zuid,
            GlideUrl(
                transformedUrl,
                LazyHeaders.Builder().addHeader("Authorization", "Zoho-oauthtoken $oAuthToken")
                    .build()
            ))
    }
}
