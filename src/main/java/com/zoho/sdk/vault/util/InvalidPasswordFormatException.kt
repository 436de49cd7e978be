package com.zoho.sdk.vault.util

/**
 * The custom exception is thrown when the secret field value is not in given format.
 * @param message passed Exception message
 */

class InvalidPasswordFormatException(message: String) : Exception(message)
