package com.zoho.sdk.vault.db

/**
 * The rules a generated password must follow. Counts and lengths of -1 mean no rule is set.
 */
interface PasswordPolicyAttributes {
    var passwordLength: Int
    var minimumLength: Int
    var maximumLength: Int
    var numberOfSpecialCharacters: Int
    var isEnforceStartWithAlphabet: Boolean
    var isEnforceMixedCase: Boolean
    var isEnforceNumeric: Boolean
    var isEnforceSpecialCharacters: Boolean
    var charactersNotAllowed: String
}
