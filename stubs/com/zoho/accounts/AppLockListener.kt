// Stand-in for the maker's sign-in SDK (not available): the result listener of AppLockUtil's device-lock prompt.
package com.zoho.accounts

interface AppLockListener {
    fun onAuthenticationSuccess()

    fun onAuthenticationFailure(errorCode: Int, errorMessage: String)
}
