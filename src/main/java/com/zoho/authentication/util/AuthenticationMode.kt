package com.zoho.authentication.util

/**
 * Enum class which will be returned in success and fail case of secondary authentication
 */
enum class AuthenticationMode {

    /**
     * Returned when biometrics is enabled for secondary authentication
     */
    BIOMETRICS,

    /**
     * Returned when fingerprint is enabled for secondary authentication
     */
    FINGERPRINT,

    /**
     * Returned when confirm credentials is enabled for secondary authentication
     */
    CONFIRM_CREDENTIALS,

    /**
     * Returned when pin is enabled for secondary authentication
     */
    PIN_CODE,

    /**
     * Returned when no-secondary-authentication-mode selected for secondary authentication
     */
    NO_SECONDARY_AUTH_MODE_SELECTED;

    /**
     * The names of these constants are used as stored string codes, so renaming one means adding
     * its old spelling to fromString.
     */
    companion object {

        /**
         * Create [AuthenticationMode] by given string value.
         * Misspelled legacy codes are accepted as well.
         *
         * @param stringCode
         */
        fun fromString(stringCode: String): AuthenticationMode {
            // Both the misspelled and the correct spelling map to the same constant, so codes
            // stored under either spelling still parse. Any other string, including an empty one,
            // throws IllegalArgumentException.
            return when (stringCode) {
                "BIOMETRICS" -> BIOMETRICS
                "FINGERPRINT" -> FINGERPRINT
                "CONFIRM_CREDENCIALS" -> CONFIRM_CREDENTIALS
                "CONFIRM_CREDENTIALS" -> CONFIRM_CREDENTIALS
                "PIN_CODE" -> PIN_CODE
                "NO_SECONDARY_AURTH_MODE_SELECTED" -> NO_SECONDARY_AUTH_MODE_SELECTED
                "NO_SECONDARY_AUTH_MODE_SELECTED" -> NO_SECONDARY_AUTH_MODE_SELECTED
                else -> throw IllegalArgumentException("unknown stringCode: $stringCode")
            }
        }
    }
}
