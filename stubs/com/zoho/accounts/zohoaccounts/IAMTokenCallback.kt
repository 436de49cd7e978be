// Stand-in for the maker's sign-in SDK (not available): the callback of sign-in and token fetches.
package com.zoho.accounts.zohoaccounts

abstract class IAMTokenCallback {
    abstract fun onTokenFetchInitiated()

    abstract fun onTokenFetchComplete(iamToken: IAMToken)

    abstract fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes)
}
