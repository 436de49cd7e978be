// Stand-in for the maker's sign-in SDK (not available): an access token with its user and status.
package com.zoho.accounts.zohoaccounts

class IAMToken(
    val token: String,
    val zuid: String?,
    val status: IAMErrorCodes = IAMErrorCodes.OK
) {
    constructor(status: IAMErrorCodes) : this("", null, status)

    override fun toString(): String = "IAMToken(zuid=$zuid, status=$status)"
}
