/*
 * Extracts the message text from a successful passkey-update response. A null message throws
 * NullPointerException because of !!.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.rest.ApiSuccessResponse

private object UpdatePasskeyMessageExtractor :
    (ApiSuccessResponse<SecretInfo>) -> String {
    override fun invoke(it: ApiSuccessResponse<SecretInfo>): String = it.message!!
}
