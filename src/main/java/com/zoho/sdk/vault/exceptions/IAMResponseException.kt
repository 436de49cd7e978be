package com.zoho.sdk.vault.exceptions

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.vault.extension.cause

/**
 * A failure of the accounts (IAM) layer, such as a token that could not be fetched. [errorStatusCode]
 * tells why, and its [Cause.fix] what the app should do about it.
 */
class IAMResponseException(
    val iamErrorMessage: String,
    val errorStatusCode: Cause? = Cause.UNKNOWN_ERROR
) : VaultResponseException(iamErrorMessage) {

    constructor(iamErrorCode: IAMErrorCodes) : this(iamErrorCode.description, iamErrorCode.cause)

    enum class Fix {
        RETRY,
        SHOW_FEEDBACK,
        DO_NOTHING,
        LOGOUT,
        CALL_ASYNC
    }

    enum class Cause(val fix: Fix) {
        UNAUTHORIZED_GUEST_LOGIN(Fix.LOGOUT),
        UNAUTHORIZED_SSO_LOGIN(Fix.LOGOUT),
        UNCONFIRMED_USER(Fix.DO_NOTHING),
        SCOPE_ENHANCEMENT_FAILED(Fix.RETRY),
        REQUEST_TIMEOUT(Fix.RETRY),
        FEEDBACK_INVOKED(Fix.SHOW_FEEDBACK),
        INVALID_O_AUTH_TOKEN_FROM_SERVICE_LOGOUT_NOW(Fix.LOGOUT),
        UNKNOWN_ERROR(Fix.CALL_ASYNC)
    }
}
