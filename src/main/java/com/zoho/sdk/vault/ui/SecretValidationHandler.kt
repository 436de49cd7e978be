package com.zoho.sdk.vault.ui

import com.zoho.sdk.vault.extensions.isContains
import com.zoho.sdk.vault.extensions.isPasswordField
import com.zoho.sdk.vault.extensions.isTextField

import com.zoho.sdk.vault.db.HistoricSecretDatum
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.interfaces.UserConfig
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.PasswordValidationResult
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.PasswordPolicyProvider.Companion.validatePassword
import java.util.regex.Pattern

interface SecretValidationHandler {
    /**
     * Gets the field history.
     *
     * @param fieldName the field name
     * @return the field history
     */
    fun getFieldHistory(fieldName: String): List<HistoricSecretDatum>

    /**
     * Gets the user config.
     *
     * @return the user config
     */
    val userConfig: UserConfig

    /**
     * Gets the empty mandatory fields with their types.
     *
     * @return the empty mandatory fields with their types
     */
    val emptyMandatoryFieldsWithTypes: LinkedHashMap<String, FieldType>

    /**
     * Gets the fields with invalid characters.
     *
     * @return the fields with invalid characters
     */
    val fieldsWithInvalidCharacters: LinkedHashSet<String>

    /**
     * Validate secret field.
     *
     * @param currentValue the current value
     * @param secretField  the secret field
     * @return the password validation result
     */
    fun validateSecretField(
        currentValue: String,
        secretField: SecretField,
        isEnterprise: Boolean,
        passwordPolicy: PasswordPolicy?,
        isEnforcePasswordPolicy: Boolean,
        isCustomData: Boolean
    ): PasswordValidationResult {
        // Returned only when a mandatory (or custom) field is blank; isEmpty marks it as missing,
        // not as holding bad characters.
        val validationFailedResult = PasswordValidationResult(
            isEnterprise,
            isEmptyMandatoryField = true
        )

        return if (currentValue.isNotBlank()) {
            removeFromEmptyMandatoryFieldsWithTypes(secretField.fieldName)
            // Non-text fields only need a value, so they pass once non-blank and skip the
            // character and policy checks.
            if (!secretField.isTextField()) {
                fieldsWithInvalidCharacters.remove(secretField.fieldName)
                return PasswordValidationResult(isEnterprise)
            }
            var passwordValidationResult = PasswordValidationResult(isEnterprise)
            // Custom data skips the password policy and reuse checks even when the field is a
            // password field.
            if (secretField.isPasswordField() && !isCustomData) {
                // The policy applies only when all three hold: an enterprise account, a policy,
                // and enforcement on. Otherwise the result is plain valid.
                if (isEnterprise && passwordPolicy != null && isEnforcePasswordPolicy) {
                    passwordValidationResult =
                        passwordPolicy.validatePassword(currentValue, true)
                }
                else {
                    passwordValidationResult = PasswordValidationResult(isEnterprise)
                }

                if (userConfig.isPasswordReuseRestricted) {
                    var limit: Int? = userConfig.passwordReuseRestrictLimit
                    // -1 is turned into null so the elvis operator below falls back to the history
                    // limit.
                    if (limit == -1) {
                        limit = null
                    }
                    // A reuse limit of -1 means no explicit limit, so the history limit applies.
                    // Example: reuse limit -1 and history limit 5 checks the five newest entries.
                    var remainingLimit = limit ?: userConfig.passwordHistoryLimit
                    // Newest first, so the limit counts back from the most recent password;
                    // entries older than the limit are never compared.
                    for (fieldHistory in getFieldHistory(secretField.fieldName).sortedByDescending { historicSecretDatum: HistoricSecretDatum -> historicSecretDatum.lastModifiedTime }) {
                        if (remainingLimit > 0) {
                            val rawValue = fieldHistory.secureData.decryptedData
                            if (rawValue != null && rawValue == currentValue) {
                                passwordValidationResult.isPasswordReused = true
                                passwordValidationResult.passwordReuseRestrictionLimit =
                                    userConfig.passwordReuseRestrictLimit
                                // A matching entry does not use up the history limit
                                continue
                            }

                            --remainingLimit
                        }
                    }
                }
            }
            // Keeps the invalid-field set in step with the latest result, so a corrected field
            // drops out of it.
            if (passwordValidationResult.isValid) {
                fieldsWithInvalidCharacters.remove(secretField.fieldName)
            } else {
                addToFieldsWithInvalidCharacters(secretField.fieldName)
            }
            passwordValidationResult
        } else if (!secretField.isMandatory && !isCustomData) {
            removeFromEmptyMandatoryFieldsWithTypes(secretField.fieldName)
            fieldsWithInvalidCharacters.remove(secretField.fieldName)
            val passwordValidationResult = PasswordValidationResult(isEnterprise)
            passwordValidationResult
        } else {
            addToEmptyMandatoryFieldsWithTypes(
                secretField.fieldName,
                secretField.fieldType
            )
            validationFailedResult
        }
    }

    private fun removeFromEmptyMandatoryFieldsWithTypes(fieldName: String) {
        if (emptyMandatoryFieldsWithTypes.containsKey(fieldName)) {
            emptyMandatoryFieldsWithTypes.remove(fieldName)
        }
    }

    private fun addToEmptyMandatoryFieldsWithTypes(
        fieldName: String,
        fieldType: FieldType
    ) {
        if (!emptyMandatoryFieldsWithTypes.containsKey(fieldName)) {
            fieldType.let {
                emptyMandatoryFieldsWithTypes.put(
                    fieldName,
                    it
                )
            }
        }
    }

    private fun addToFieldsWithInvalidCharacters(fieldName: String) {
        if (!fieldsWithInvalidCharacters.contains(fieldName)) {
            fieldsWithInvalidCharacters.add(fieldName)
        }
    }

    /**
     * Validate the ValidThru Date field.
     *
     * @param validThruDate the ValidThru string
     * @param secretField   the secret field
     */
    fun validateValidThruField(
        validThruDate: String,
        secretField: SecretField
    ) {
        // A blank field is never reported as having invalid characters, only as missing when
        // mandatory.
        if (validThruDate.isBlank()) {
            if (secretField.isMandatory) {
                addToEmptyMandatoryFieldsWithTypes(
                    secretField.fieldName,
                    secretField.fieldType
                )
                fieldsWithInvalidCharacters.remove(secretField.fieldName)
                return
            }
            // A blank optional field is not taken out of the empty-mandatory map here, unlike the
            // card number check.
            fieldsWithInvalidCharacters.remove(secretField.fieldName)
        } else {
            removeFromEmptyMandatoryFieldsWithTypes(secretField.fieldName)
            if (isValidValidThru(validThruDate).first) {
                fieldsWithInvalidCharacters.remove(secretField.fieldName)
            } else {
                addToFieldsWithInvalidCharacters(secretField.fieldName)
            }
        }
    }

    /**
     * Check for valid ValidThru date.
     *
     * @param validThruDate the ValidThru date
     * @return true if the given expiry date is in format MM/YY, otherwise false with an error key
     */
    fun isValidValidThru(validThruDate: String): Pair<Boolean, String?> {
        // Only the format is checked: "13/25" fails but a past month such as "01/00" passes.
        val isValidExpiryDate = validThruDate.isContains(VALID_THRU_PATTERN)
        if (isValidExpiryDate) {
            return Pair(true, null)
        }
        return Pair(false, "invalid_format")
    }

    /**
     * Validate the CVV field.
     *
     * @param cvv the CVV string
     * @param secretField  the secret field
     */
    fun validateCvvField(
        cvv: String,
        secretField: SecretField
    ): Boolean {
        // Returns false when mandatory and blank or when malformed; a blank optional CVV returns
        // true.
        val isEmpty = cvv.isBlank()
        if (isEmpty) {
            if (secretField.isMandatory) {
                addToEmptyMandatoryFieldsWithTypes(
                    secretField.fieldName,
                    secretField.fieldType
                )
                fieldsWithInvalidCharacters.remove(secretField.fieldName)
                return false
            }
            fieldsWithInvalidCharacters.remove(secretField.fieldName)
        } else {
            removeFromEmptyMandatoryFieldsWithTypes(secretField.fieldName)
            if (isValidCvv(cvv).first) {
                fieldsWithInvalidCharacters.remove(secretField.fieldName)
            } else {
                addToFieldsWithInvalidCharacters(secretField.fieldName)
                return false
            }
        }

        return true
    }

    /**
     * Check for valid cvv.
     *
     * @param cvv the cvv string
     * @return true if the given cvv is numeric with a valid length, otherwise false with an error key
     */
    fun isValidCvv(cvv: String): Pair<Boolean, String?> {
        var isValidCvv = true
        // Digits are checked before length, so "12a" reports not_a_number, not invalid_length.
        for (digit in cvv) if (!digit.isDigit()) {
            return Pair(false, "not_a_number")
        }

        /* checking CVV length (it varies from 3 to 4 digits)*/
        if (cvv.length < 3 || cvv.length >= 5) {
            isValidCvv = false
        }
        return if (isValidCvv) {
            Pair(true, null)
        } else {
            Pair(false, "invalid_length")
        }
    }

    /**
     * Validate the CardNumber field.
     *
     * @param cardNumber the CardNumber string
     * @param secretField   the secret field
     */
    fun validateCardNumberField(
        cardNumber: String,
        secretField: SecretField,
        isValidateWithoutSeparators: Boolean
    ) {
        if (cardNumber.isBlank()) {
            if (secretField.isMandatory) {
                addToEmptyMandatoryFieldsWithTypes(
                    secretField.fieldName,
                    secretField.fieldType
                )
                fieldsWithInvalidCharacters.remove(secretField.fieldName)
                return
            }
            removeFromEmptyMandatoryFieldsWithTypes(secretField.fieldName)
            fieldsWithInvalidCharacters.remove(secretField.fieldName)
            return
        }
        // A non-blank number is never missing, even if it fails validation below.
        removeFromEmptyMandatoryFieldsWithTypes(secretField.fieldName)
        if (isValidCardNumber(cardNumber, isValidateWithoutSeparators).first) {
            fieldsWithInvalidCharacters.remove(secretField.fieldName)
        } else {
            addToFieldsWithInvalidCharacters(secretField.fieldName)
        }
    }

    /**
     * Check for valid card number.
     *
     * @param cardNumber the card number string
     * @param isValidateWithoutSeparators separators
     * @return true if the given card number is numeric, has a valid length and passes the Luhn check, otherwise false with an error key
     */
    fun isValidCardNumber(
        cardNumber: String,
        isValidateWithoutSeparators: Boolean
    ): Pair<Boolean, String?> {
        var cardNumber = cardNumber
        var isValidCardNumber = true
        if (isValidateWithoutSeparators) {
            // Without this, "4111 1111 1111 1111" fails the digit check with not_a_number.
            cardNumber = removeSeparatorsInCardNumber(cardNumber)
        }
        for (digit in cardNumber) if (!digit.isDigit()) {
            return Pair(false, "not_a_number")
        }
        // Accepts 13 to 19 digits.
        if (cardNumber.length < 13 || cardNumber.length >= 20) {
            return Pair(false, "invalid_length")
        }
        if(!isLuhnValid(cardNumber)) {
            return Pair(false, "invalid_number")
        }
        return Pair(isValidCardNumber, null)
    }

    fun removeSeparatorsInCardNumber(cardNumber: String): String {
        // Each separator goes into a character class, so this works only while every entry is one
        // character; "[ -]" here.
        val separatorRegex = CARD_NUMBER_SEPARATORS.joinToString(prefix = "[", separator = "", postfix = "]").toRegex()
        return cardNumber.replace(separatorRegex, "")

    }

    /**
     * Check the Luhn algorithm.
     *
     * @param cardNumber the card number string
     * @return true if the given card number is satisfy the Luhn algo, otherwise false
     */
    private fun isLuhnValid(cardNumber: String): Boolean {
        // Callers must pass digits only, or digitToInt throws.
        var originalNumber = cardNumber
        var nSum = 0
        var isSecond = false
        originalNumber = originalNumber.reversed()
        for (element in originalNumber) {
            var d: Int = element.digitToInt()
            // Every second digit from the right is doubled; d / 10 + d % 10 sums the digits of the
            // product. Example: 7 becomes 14, which adds 1 + 4 = 5.
            if (isSecond) d = d * 2
            nSum += d / 10
            nSum += d % 10
            isSecond = !isSecond
        }
        // Example: "4111111111111111" sums to 30, which passes.
        return nSum % 10 == 0
    }

    companion object {
        /**
         * Two-digit month 01 to 12, a slash, then exactly two year digits.
         */
        val VALID_THRU_PATTERN: Pattern = Pattern.compile("^(0[1-9]|1[0-2])/\\d{2}$")


        val CARD_NUMBER_SEPARATORS = listOf(" ", "-")
    }
}
