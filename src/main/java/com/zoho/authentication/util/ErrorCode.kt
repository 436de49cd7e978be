package com.zoho.authentication.util

/**
 * Enum of all error codes which may be returned on failure of Authentication.
 */
enum class ErrorCode(val code: Int) {

    /**
     * Key used for encryption and decryption is corrupted.
     */
    KEY_CORRUPT(2),

    /**
     * As per the configurations, App authentication requires fingerprint sensor's finger to be added to successfully authenticate the user.
     * However, user does not have any fingers added on the sensor.
     */
    FINGERPRINT_NOT_ADDED(3),

    /**
     * As per the configurations, App authentication requires face id/ biometries to be added to successfully authenticate the user.
     * However, user does not have any face id/ biometries added.
     */
    BIOMETRICS_NOT_ADDED(4),

    /**
     * As per the configurations, App authentication requires lock screen i.e device authentication to be set in order to
     * successfully authenticate the user. However, lock screen is not set.
     */
    LOCK_SCREEN_NOT_SET(5),

    /**
     * User input is invalid.
     */
    USER_INPUT_INVALID(6),

    /**
     * The numeric codes are not contiguous: 13 is skipped and nothing starts at 0 or 1. Callers
     * compare on these numbers, so existing values must not be renumbered or reused.
     */
    OTHER_ERROR(7),

    /**
     * Error occurred while accessing data from the local storage.
     */
    PERSISTENCE_ERROR(8),

    /**
     * User does not have the access to the Device according to configurations.
     */
    NOT_AUTHORIZED(9),

    /**
     * Exception occurred.
     */
    EXCEPTION(10),

    /**
     * Kept at 11 even though it carries no description; moving it would change the code that
     * callers already receive.
     */
    PIN_INVALIDATED(11),

    /**
     * User has canceled authentication.
     */
    AUTHENTICATION_USER_CANCELED(12),

    /**
     * User has cancelled Initial-Pin-Creation-Procedure for the App
     */
    NEGATIVE_BTN_CLICKED(14),

    /**
     * Biometrics has been added/removed post setting up security pin
     */
    KEY_INVALIDATED_DUE_TO_BIOMETRICS_ADDITION(15),

    /**
     * Device does not support BIOMETRIC_STRONG
     */
    UNSUPPORTED_AUTH_MODE(16),

    /**
     * User changed their credentials or configured biometrics_strong/
     * credentials has been removed due to which the saved key is irrecoverable
     * for successful authentication
     */
    KEY_UNRECOVERABLE_DUE_TO_USER_CHANGE_OR_CREDENTIAL_REMOVAL(17),

    /**
     * The authenticator modality is weaker than the
     * required [BiometricPrompt.AuthenticatorTypes].
     */
    WEAK_BIOMETRICS(18)

}
