/*
 * Wraps a database-side web-account search for autofill as a no-argument function, so the search
 * can be held and run later as a deferred action.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.interfaces.ValueCallback
import java.net.URL

private class SearchWebAccountForAutofillFetch(
    private val searchString: String,
    private val provider: SecretProvider,
    private val secretUrl: URL,
    private val limit: Int?,
    private val valueCallback: ValueCallback<List<SecretInfo>>,
    private val isFetchSecretSubtitle: Boolean,
    private val searchInRootUrl: String,
) : () -> Unit {
    override fun invoke() {
        // Forwards every captured argument unchanged. Results reach the caller only through
        // valueCallback, not through a return value.
        searchWebAccountForAutofillFetchFromDb(
            searchString,
            provider,
            secretUrl,
            limit,
            valueCallback,
            isFetchSecretSubtitle,
            searchInRootUrl,
        )
    }
}
