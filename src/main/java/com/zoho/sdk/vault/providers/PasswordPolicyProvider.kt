package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.PasswordPolicy

/**
 * Raises minimumLength up to min but never lowers it; maximumLength is always overwritten with
 * max.
 */
private fun PasswordPolicy.adjustMinMax(min: Int, max: Int) {
    if (minimumLength < min) {
        minimumLength = min
    }
    maximumLength = max
}
