// Stand-in for the maker's sign-in SDK (not available): the answer of checkAndLogout.
package com.zoho.accounts.zohoaccounts.utils

import com.zoho.accounts.zohoaccounts.IAMToken

interface CheckAndLogoutCallBack {
    fun logoutUser()

    fun retainUser(token: IAMToken)
}
