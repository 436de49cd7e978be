/*
 * Handles a fetched page of secrets. On a background thread it writes the page through the
 * boundary callback, then reads the matching list back from the local store and delivers it on the
 * UI thread. Writing before reading makes the delivered list include the new page.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.repository.SecretBoundaryCallback
import com.zoho.sdk.vault.util.Util

internal class FetchSecretsListHandler(
    private val secretAttributes: SecretAttributes,
    private val boundaryCallback: SecretBoundaryCallback,
    private val isRefresh: Boolean,
    private val provider: SecretProvider,
    private val onSuccess : (List<SecretInfo>) -> Unit
) : (List<Secret>?) -> Unit {

    override fun invoke(list: List<Secret>?) {
        Util.bgThread {
            // A full page, such as 20 items when the load count is 20, means more may exist; a
            // shorter page ends paging.
            val canFetchMore = if (secretAttributes.isNoPagination) {
                false
            } else {
                list!!.size == boundaryCallback.networkLoadItemCount
            }
            boundaryCallback.insertEntityToDb(
                list!!,
                secretAttributes,
                canFetchMore,
                isRefresh
            )
            val secretsList = provider.getSecretList(secretAttributes)
            Util.uiThread {
                onSuccess(secretsList)
            }
        }
    }

}
