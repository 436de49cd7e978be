/*
 * Adds a status filter to the shared access-request view model: setFilter reloads with the new
 * status and online flag and returns true, or returns false if no filter exists yet or only the
 * online flag differs.
 */
package com.zoho.vault.ui.access_control

import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.providers.AccessControlProvider
import com.zoho.sdk.vault.ui.AccessRequestsViewModel

class AccessRequestListViewModel(accessControlProvider: AccessControlProvider) :
    AccessRequestsViewModel(accessControlProvider) {

    fun setFilter(requestStatus: RequestStatus?, isOnline: Boolean): Boolean {
        getCurrentFilterAttribute()?.let {
            if (it.requestStatus != requestStatus) {
                showAccessRequests(it.copy(requestStatus = requestStatus, isOnline = isOnline))
                return true
            }
        }
        return false
    }
}
