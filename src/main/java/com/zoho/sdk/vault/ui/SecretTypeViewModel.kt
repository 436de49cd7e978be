/*
 * Gives the UI the vault's secret types in two forms: a live list with each entry expanded through
 * getSecretTypeWithFields, and a paged list of enabled non-internal types. Both are built once,
 * when the view model is constructed, from the database the provider supplies.
 */
package com.zoho.sdk.vault.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.zoho.sdk.vault.db.SecretType
import com.zoho.sdk.vault.db.VaultDatabase
import com.zoho.sdk.vault.extensions.getSecretTypeWithFields
import com.zoho.sdk.vault.providers.SecretTypeProvider

open class SecretTypeViewModel(private val secretTypeProvider: SecretTypeProvider) : ViewModel() {

    val vaultDb: VaultDatabase
        get() = secretTypeProvider.vaultDb

    private fun createSecretTypesPagedList(): LiveData<PagedList<SecretType>> {
        // The first load asks for 60 rows, which is two pages of 30. Placeholders let the list
        // report its full size before every row is loaded.
        return LivePagedListBuilder(vaultDb.secretTypes().enabledNonInternalSecretTypes(),
            PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPageSize(30)
                .setPrefetchDistance(60)
                .setInitialLoadSizeHint(60)
                .build())
            .build()
    }

    val secretTypesLive = vaultDb.secretTypes().getSecretTypesLive().map {
        it.map { secretTypeWithFields -> secretTypeWithFields.getSecretTypeWithFields() }
    }

    val secretTypesPagedList = createSecretTypesPagedList()
}
