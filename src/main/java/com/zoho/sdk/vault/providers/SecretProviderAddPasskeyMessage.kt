/*
 * Extracts the message text from a successful API response that carries a Secret.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.rest.ApiSuccessResponse

internal class SecretProviderAddPasskeyMessage : (ApiSuccessResponse<Secret>) -> String {
    override fun invoke(response: ApiSuccessResponse<Secret>): String {
        // A null message throws NullPointerException instead of returning a value.
        return response.message!!
    }
}
