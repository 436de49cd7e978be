package com.zoho.sdk.vault.db

/**
 * Returns True if the field name is of an username field.
 */
fun SecretField.isUserNameField(): Boolean = fieldName == "username"
