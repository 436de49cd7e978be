/*
 * Turns an accounts-layer error code into a Vault exception that carries its message and a Cause,
 * and each Cause names the Fix the app should apply. The secondary constructor takes an
 * IAMErrorCodes value, uses its description as the message and picks the Cause through the cause
 * extension below.
 */
package com.zoho.sdk.vault.exceptions

import com.zoho.accounts.zohoaccounts.IAMErrorCodes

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

/**
 * Several codes can map to one cause: both no_user and invalid_mobile_code give
 * UNAUTHORIZED_GUEST_LOGIN, whose fix is LOGOUT. Any code not listed gives UNKNOWN_ERROR, whose
 * fix is CALL_ASYNC.
 */
val IAMErrorCodes.cause: IAMResponseException.Cause
    get() {
        return when (this) {
            IAMErrorCodes.no_user, IAMErrorCodes.invalid_mobile_code -> IAMResponseException.Cause.UNAUTHORIZED_GUEST_LOGIN
            IAMErrorCodes.inactive_refreshtoken -> IAMResponseException.Cause.UNAUTHORIZED_SSO_LOGIN
            IAMErrorCodes.unconfirmed_user -> IAMResponseException.Cause.UNCONFIRMED_USER
            IAMErrorCodes.scope_enhancement_failed -> IAMResponseException.Cause.SCOPE_ENHANCEMENT_FAILED
            IAMErrorCodes.NETWORK_ERROR -> IAMResponseException.Cause.REQUEST_TIMEOUT
            IAMErrorCodes.user_feedback -> IAMResponseException.Cause.FEEDBACK_INVOKED
            IAMErrorCodes.invalid_code, IAMErrorCodes.INVALID_OAUTHTOKEN -> IAMResponseException.Cause.INVALID_O_AUTH_TOKEN_FROM_SERVICE_LOGOUT_NOW
            else -> IAMResponseException.Cause.UNKNOWN_ERROR
        }
    }
