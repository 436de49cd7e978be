/*
 * Lists access requests by plugging an AccessRequestRepository, built from the given provider,
 * into the generic VaultEntitiesViewModel. The subclass supplies the title for the current
 * attributes and the provider call that refreshes the current list entry. It also supplies deep
 * copies of entries and attributes through clone.
 */
package com.zoho.sdk.vault.ui

import com.zoho.sdk.vault.extensions.clone
import com.zoho.sdk.vault.extensions.javaName

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.model.AccessRequestAttributes
import com.zoho.sdk.vault.model.AccessRequestType
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.repository.AccessRequestRepository

open class AccessRequestsViewModel(private val accessControlProvider: AccessControlProvider) :
    VaultEntitiesViewModel<AccessRequestAbstract, AccessRequest, AccessRequestAttributes>
        (AccessRequestRepository(accessControlProvider)) {

    /**
     * Chooses the title from isRequestForApproval: true gives REQUESTS_FOR_APPROVAL.javaName and
     * false gives MY_REQUEST.javaName. Because of postValue, the returned LiveData holds the title
     * only after the main thread runs.
     */
    override val currentTitleSwitchMapFunction: (AccessRequestAttributes) -> LiveData<String> =
        { accessRequestsAttribute: AccessRequestAttributes ->
            val items = if (accessRequestsAttribute.isRequestForApproval)
                AccessRequestType.REQUESTS_FOR_APPROVAL.javaName
            else
                AccessRequestType.MY_REQUEST.javaName
            MutableLiveData<String>().apply { postValue(items) }
        }

    private val accessRequests: LiveData<PagedList<AccessRequestAbstract>> = entities

    override fun updateCurrentFreshEntry(attributes: AccessRequestAttributes) {
        accessControlProvider.updateCurrentListFreshEntry(attributes)
    }

    override fun AccessRequestAbstract.deepCopy(): AccessRequestAbstract {
        // Every entry passed here must be an AccessRequest, since any other subtype fails the
        // cast.
        return (this as AccessRequest).clone
    }

    override fun AccessRequestAttributes.deepCopy(): AccessRequestAttributes {
        return this.clone
    }

    fun showAccessRequests(accessRequestAttributes: AccessRequestAttributes): Boolean {
        // Returns whatever showEntity returns for these attributes.
        return showEntity(accessRequestAttributes)
    }
}
