/*
 * Fetches an OAuth token for the current user, then schedules ProfilePicUrlReady through
 * Util.uiThread with that token and the picture URL, so the authorised GlideUrl reaches the
 * callback.
 */
package com.zoho.vault.util

import com.bumptech.glide.load.model.GlideUrl
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.util.Util

class ProfilePicUrlFetch(
    private val currentUserZuid: Long,
    private val urlCallback: (zuid: Long, url: GlideUrl) -> Unit,
    private val zuid: Long,
    private val transformedUrl: String
) : Function0<Unit> {
    override fun invoke() {
        val oAuthToken = try {
            Util.getOAuthToken(currentUserZuid)
        } catch (exception: IAMResponseException) {
            null
        }
        Util.uiThread(
            ProfilePicUrlReady(
                urlCallback,
                zuid,
                transformedUrl,
                oAuthToken
            )
        )
    }
}
