/*
 * Declares the fixed set of reasons a logout can carry, with DEFAULT as the first value.
 */
package com.zoho.sdk.vault.model

public enum class LogoutReason {
    DEFAULT,
    USER_LOGGED_OUT,
    USER_LOGGED_OUT_VAULT_LOGIN_HINDERED,
    USER_RESTRICTED,
    MULTIPLE_INCORRECT_LOGIN_ATTEMPTS,
    LOCAL_SESSION_TIMEOUT,
    SESSION_EXPIRED
}
