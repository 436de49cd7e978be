/*
 * Builds a Glide URL that carries a Zoho OAuth authorization header for the zuid. The token is
 * fetched on the calling thread, and the URL is handed to the callback on the UI thread.
 */
package com.zoho.vault.util

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.util.Util

internal class GlideUrlAction(
    private val zuid: Long,
    private val glideUrlCallback: (GlideUrl) -> Unit,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        var iamToken: String? = null
        // If the fetch throws, iamToken stays null and the URL is still delivered to the callback.
        try {
            iamToken = Util.getOAuthToken(zuid)
        } catch (e: IAMResponseException) { /* intentional */
        }
        Util.uiThread {
            glideUrlCallback(
                GlideUrl(
                    url, LazyHeaders.Builder()
                        .addHeader("Authorization", "Zoho-oauthtoken $iamToken").build()
                )
            )
        }

    }
}
