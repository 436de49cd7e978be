/*
 * Handles the result of a remote web-account search. On success it stores the returned secrets,
 * tagged with the web secret type and the search string. On both success and error it then runs
 * the optional follow-up action f.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.util.Util

class SearchWebAccountForAutofillFetchCallback internal constructor(
    private val f: (() -> Unit)?,
    private val provider: SecretProvider,
    private val searchString: String,
    handler: VaultErrorHandler
) : VaultCallback<List<Secret>>(handler) {

    override fun onSuccess(detail: List<Secret>) {
        // Database writes and the follow-up run off the calling thread via Util.bgThread.
        Util.bgThread {
            val webSecretId = provider.secretTypeProvider.webSecretId
            val secretAttributes = SecretAttributes(
                secretTypeId = webSecretId,
                searchString = searchString
            )
            // Insertion comes before f, so a follow-up that reads the database sees the new rows.
            provider.insertSecrets(detail!!, secretAttributes)

            f?.invoke()
        }
    }

    override fun onError(vaultResponseException: VaultResponseException) {
        Util.bgThread {
            // The error is not passed on, but f still runs, so the follow-up proceeds with
            // whatever is already stored.
            f?.invoke()
        }
    }
}
