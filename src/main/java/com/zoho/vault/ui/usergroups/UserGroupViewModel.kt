/*
 * Keeps one user group's detail LiveData from the provider, reusing it across calls until a retry
 * asks for a fresh request.
 */
package com.zoho.vault.ui.usergroups

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zoho.sdk.vault.model.UserGroupDetail
import com.zoho.sdk.vault.providers.UserProvider
import com.zoho.sdk.vault.rest.ApiResponse

class UserGroupViewModel(private val userGroupId: Long, private val userProvider: UserProvider) : ViewModel() {

    private var userGroupDetail: LiveData<ApiResponse<UserGroupDetail>>? = null

    fun getUserGroupDetail(doRetry: Boolean): LiveData<ApiResponse<UserGroupDetail>> {
        // When doRetry is true, takeUnless yields null, forcing a new request that replaces the
        // cached one.
        return userGroupDetail?.takeUnless { doRetry } ?: userProvider.getUserGroupDetail(userGroupId).also {
            userGroupDetail = it
        }
    }
}
