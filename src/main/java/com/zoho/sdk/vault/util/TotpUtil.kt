/*
 * Generates time-based one-time codes from a Base32 secret. The public generateTOTP converts the
 * secret to hex, caps the digit count at 10 and passes a hex time step to the private overloads.
 * Those overloads pad the step to eight bytes, run an HMAC with the chosen algorithm and truncate
 * the hash to a decimal code. computeTimeStepInHex supplies the default step, and
 * computeRemainingTimeInSeconds tells how long that step still lasts from the same time, period
 * and offset arguments. The Base32 regex and table are built lazily on first use and then shared
 * by every call.
 */
package com.zoho.sdk.vault.util

import androidx.annotation.Keep
import com.google.crypto.tink.subtle.Hex
import com.zoho.sdk.vault.model.TotpParams
import java.lang.reflect.UndeclaredThrowableException
import java.security.GeneralSecurityException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.pow

object TotpUtil {

    /**
     * Matches a non-empty string made only of the uppercase Base32 alphabet, so lowercase letters,
     * '=' padding and spaces all fail.
     */
    val BASE32_CHARACTERS_REGEX by lazy { Regex("^[ABCDEFGHIJKLMNOPQRSTUVWXYZ234567]+$") }

    /**
     * Maps each alphabet character to its index written as five binary digits, e.g. 'A' to 00000
     * and '7' (index 31) to 11111.
     */
    private val base32CharsetToBinaryMapping by lazy {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".withIndex().associate { (index, char) -> char to index.getAs5DigitBinary() }
    }

    /**
     * A caller may pass its own getTimeStepInHex to fix the moment. Otherwise the step comes from
     * the current clock and the params' period, and more than 10 digits are cut to 10.
     */
    fun generateTOTP(
        totpParams: TotpParams,
        getTimeStepInHex: () -> String = { computeTimeStepInHex(timePeriodInSeconds = totpParams.period) },
    ): String {
        return generateTOTP(
            totpParams.secretInBase32.base32ToHex(),
            numberOfDigits = totpParams.digits.coerceAtMost(10),
            algorithm = totpParams.algorithm,
            getTimeStepInHex = getTimeStepInHex,
        )
    }

    private fun generateTOTP(
        keyInHex: String,
        numberOfDigits: Int,
        algorithm: Algorithm,
        getTimeStepInHex: () -> String,
    ): String {
        return generateTOTP(
            keyInHex,
            getTimeStepInHex(),
            numberOfDigits,
            algorithm.crypto,
        )
    }

    private fun generateTOTP(
        keyInHex: String,
        timeStepInHex: String,
        codeDigits: Int,
        crypto: String,
    ): String {
        var value = timeStepInHex
        // Pad with leading 0s until the length is at least 16
        while (value.length < 16) {
            value = "0$value"
        }

        // Get the HEX in a Byte[]
        val msg = Hex.decode(value)
        val k = Hex.decode(keyInHex)
        val hash = hmacSha(crypto, k, msg)

        // put selected bytes into result int
        val offset: Int = hash[hash.size - 1].and(0xf).toInt()
        // Masking the first byte with 0x7f clears the sign bit, so the 31-bit value is never
        // negative.
        val binary =
            (hash[offset].and(0x7f).toInt().shl(24)) or
                (hash[offset + 1].and(0xff).toInt().shl(16)) or
                (hash[offset + 2].and(0xff).toInt().shl(8)) or
                (hash[offset + 3].and(0xff).toInt())
        // Keeps the last codeDigits decimal digits, e.g. 1234567 with 6 digits gives 234567.
        val truncatedHash = (binary % 10.0.pow(codeDigits)).toLong()
        // Short results get leading zeros, so 42 with 6 digits returns 000042.
        return truncatedHash.toString().padStart(codeDigits, '0')
    }

    private fun hmacSha(crypto: String, keyBytes: ByteArray, text: ByteArray): ByteArray {
        try {
            val hmac = Mac.getInstance(crypto)
            val macKey = SecretKeySpec(keyBytes, "RAW")
            hmac.init(macKey)
            return hmac.doFinal(text)
        } catch (gse: GeneralSecurityException) {
            // Checked failures such as an unknown algorithm name or a rejected key are rethrown
            // unchecked, wrapped in UndeclaredThrowableException.
            throw UndeclaredThrowableException(gse)
        }
    }

    fun computeTimeStepInHex(
        currentTimeInSeconds: Long = System.currentTimeMillis() / 1000,
        timePeriodInSeconds: Int = 30,
        offsetInSeconds: Long = 0L,
    ): String {
        // Integer division counts whole periods since the offset, e.g. time 59 with period 30
        // gives step 1, returned as "1", and time 330 gives 11, returned as "B".
        val timeStep = ((currentTimeInSeconds - offsetInSeconds) / timePeriodInSeconds)
        return timeStep.toString(16).uppercase()
    }

    fun computeRemainingTimeInSeconds(
        currentTimeInSeconds: Long = System.currentTimeMillis() / 1000,
        timePeriodInSeconds: Int = 30,
        offsetInSeconds: Long = 0L,
    ): Long {
        // Seconds until the next step begins: at time 59 with period 30 this is (1 + 1) * 30 - 59
        // = 1, and at time 60 it is a full 30.
        return offsetInSeconds + ((currentTimeInSeconds - offsetInSeconds) / timePeriodInSeconds + 1) * timePeriodInSeconds - currentTimeInSeconds
    }

    internal fun Int.getAs5DigitBinary(): String {
        return this.toString(2).padStart(5, '0')
    }

    /**
    Input should not contain = at the end
     */
    @Throws(IllegalAccessException::class)
    fun String.base32ToHex(): String {
        // Any character left after removing the alphabet makes require throw
        // IllegalArgumentException, so lowercase input or '=' padding is rejected.
        toCharArray().toHashSet().apply {
            removeAll(base32CharsetToBinaryMapping.keys)
            require(isEmpty()) { "$this do NOT conform to the Base32 character set" }
        }

        // Joins five bits per character, so input "AB" gives 0000000001.
        val binaryRepresentation = map { base32CharsetToBinaryMapping[it] }.joinToString("")
        return buildString {
            var startIndex = 0

            // Each full 8-bit group becomes two hex digits, one per nibble, so leading zeros stay.
            // Leftover bits are dropped, so "AB" yields just "00".
            while (startIndex + 8 <= binaryRepresentation.length) {
                binaryRepresentation.substring(startIndex, startIndex + 4).toInt(2).toString(16)
                    .also { append(it) }
                binaryRepresentation.substring(startIndex + 4, startIndex + 8).toInt(2).toString(16)
                    .also { append(it) }
                startIndex += 8
            }
        }
    }

    @Keep
    enum class Algorithm {
        SHA1, SHA256, SHA512;

        /**
         * Names the Mac algorithm that hmacSha passes to Mac.getInstance.
         */
        val crypto: String
            get() = when (this) {
                SHA1 -> "HmacSHA1"
                SHA256 -> "HmacSHA256"
                SHA512 -> "HmacSHA512"
            }

        companion object {
            /**
             * Matching is exact and case-sensitive, so any other name, including "sha1", throws
             * IllegalArgumentException.
             */
            fun fromString(algorithm: String): Algorithm = when (algorithm) {
                "SHA1" -> SHA1
                "SHA256" -> SHA256
                "SHA512" -> SHA512
                else -> throw IllegalArgumentException("Unknown algorithm: $algorithm")
            }
        }
    }
}

/**
 * This extension function converts the Byte value to Int and then applies bitwise `and` operation with the specified
 * [mask] to ensure it is treated as an unsigned value
 */
internal infix fun Byte.and(mask: Int): Int {
    // The hash byte reads above use this, e.g. a byte of -1 masked with 0xff gives 255.
    return toInt() and mask
}
