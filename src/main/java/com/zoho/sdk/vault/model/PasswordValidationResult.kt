/*
 * Holds the result of checking a password against a policy as a set of error flags, and isValid
 * combines them into a single pass or fail.
 */
package com.zoho.sdk.vault.model

import java.util.HashSet

data class PasswordValidationResult(
    val isEnterprisePassword: Boolean,
    var hasMaximumCharacterError: Boolean = false,
    var hasMinimumCharacterError: Boolean = false,
    var hasStartWithAlphabetError: Boolean = false,
    var hasMixedCaseError: Boolean = false,
    var hasNumberError: Boolean = false,
    val invalidCharacters: HashSet<Char> = HashSet(),
    var requiredSpecialCharacterCount: Int = -1,
    var hasSpecialCharacterError: Boolean = false,
    var isPasswordReused: Boolean = false,
    var passwordReuseRestrictionLimit: Int = 0,
    private var isEmptyMandatoryField: Boolean = false
) {
    /**
     * These bounds start fully open at -1 and Int.MAX_VALUE, and isValid never reads them; they
     * only carry the policy's limits along.
     */
    var policyMinimumCharacters: Int = -1
    var policyMaximumCharacters: Int = Int.MAX_VALUE

    /**
     * Reuse fails validation only for enterprise passwords. For example, isPasswordReused true
     * with isEnterprisePassword false still passes if every other check passes.
     */
    val isValid
        get() = !hasMaximumCharacterError && !hasMinimumCharacterError && !hasNumberError
                && !hasSpecialCharacterError && !hasMixedCaseError && !hasStartWithAlphabetError
                && invalidCharacters.isEmpty() && !isEmptyMandatoryField
                && (!isEnterprisePassword || !isPasswordReused)
}
