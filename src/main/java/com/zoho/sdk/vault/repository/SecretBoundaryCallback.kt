package com.zoho.sdk.vault.repository

import androidx.lifecycle.LiveData

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.util.Util

import retrofit2.Call

/**
 * Implementaion of [VaultEntityBoundaryCallback] for Secrets.
 * 
 *
 * @param secretAttributes The [Parcelable] attributes of the secrets from which Secrets can be fetched from network and data base.
 * @property secretProvider The [SecretProvider] which provides methods for secret fetch from server and insert to db.
 * @see [VaultEntityBoundaryCallback]
 */
internal class SecretBoundaryCallback( secretAttributes: SecretAttributes,
                              private val secretProvider: SecretProvider,
                              sessionManager: SessionManager,
                              vaultErrorHandler: VaultErrorHandler
): VaultEntityBoundaryCallback<SecretInfo, Secret, SecretAttributes>(secretAttributes, sessionManager,
        vaultErrorHandler) {

    /**
     * The current attributes, so the fetch helpers below follow the attributes of the latest
     * refresh.
     */
    private val secretAttributes: SecretAttributes get() = getEntityAttributes()
    override internal fun refresh(newAttributes: SecretAttributes?): LiveData<NetworkState> {
        val result = super.refresh(newAttributes)

        // Falls back to the current attributes when refresh is called without new ones, so a plain
        // refresh can still trigger the sync.
        val doSyncOnceOnlyOnline = newAttributes?:getEntityAttributes()

        // Online listing without any search: sync online data with the secrets available offline
        if (doSyncOnceOnlyOnline.isOnline && doSyncOnceOnlyOnline.searchString == null
                && doSyncOnceOnlyOnline.searchUrl == null && !doSyncOnceOnlyOnline.isSearch
                && Util.isAppOnline()){
            // Runs after super.refresh so the refresh state is already returned to callers; the
            // sync only happens for an unfiltered online listing while the app is online.
            secretProvider.apiSyncOnlineWithAvailableOfflineSecrets()
        }

        return result
    }

    override fun insertEntityToDb(entities: List<Secret>, attributes: SecretAttributes, hasMoreRows: Boolean,
                                  isRefresh: Boolean) {
        secretProvider.insertSecrets(entities,attributes,
                hasMoreSecrets = hasMoreRows,
                isRefresh = isRefresh)
        // Fetch time is stamped after the insert, so it marks when the database last received
        // server data.
        secretProvider.dbStatePref.secretsFetchTime = System.currentTimeMillis()
    }

    override val networkLoadItemCount: Int get() {
        // Must match the page size of 100 passed to getSecrets for paged fetches.
        return 100
    }

    private fun getFilter() = if (secretAttributes.secretFilter.code == null ) null else secretAttributes.secretFilter
    private fun getSecretTypeId() = secretAttributes.secretTypeId
    private fun getChamberId() = secretAttributes.chamberId

    override fun fetchEntityFromServerInternal(pageNumber: Int): Call<VaultResponse<List<Secret>>> {
       // Without pagination the whole list is requested at once as page 1 with size -1, and
       // pageNumber is ignored.
       return if(secretAttributes.isNoPagination) {
           secretProvider.getSecrets(true, 1,
                   -1, searchString,
                   if (getFilter()?.code != null) getFilter() else null,
                   getSecretTypeId(),
                   getChamberId())
       }else{
           secretProvider.getSecrets(true, pageNumber,
                   100, searchString,
                   if (getFilter()?.code != null) getFilter() else null,
                   getSecretTypeId(),
                   getChamberId())
       }
    }
}
