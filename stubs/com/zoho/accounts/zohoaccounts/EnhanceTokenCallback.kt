// Stand-in for the maker's sign-in SDK (not available): the callback of a scope enhancement.
package com.zoho.accounts.zohoaccounts

abstract class EnhanceTokenCallback {
    abstract fun onTokenFetchComplete(iamToken: IAMToken)

    abstract fun onTokenFetchFailed(iamToken: IAMToken?)
}
