/*
 * Maps a captcha digest response to its digest string, and requires the response to be non-null.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.CaptchaDigestResponse

internal object CaptchaDigestMapper : (CaptchaDigestResponse?) -> String {
    override fun invoke(response: CaptchaDigestResponse?): String {
        return response!!.digest
    }
}
