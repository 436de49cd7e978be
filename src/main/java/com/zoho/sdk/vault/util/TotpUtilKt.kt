@file:JvmName("TotpUtilKt")

package com.zoho.sdk.vault.util

/**
 * This extension function converts the Byte value to Int and then applies bitwise `and` operation with the specified
 * [mask] to ensure it is treated as an unsigned value
 */
internal infix fun Byte.and(mask: Int): Int {
    // Masking after widening strips the sign extension, so byte -1 with 0xff gives 255.
    return toInt() and mask
}
