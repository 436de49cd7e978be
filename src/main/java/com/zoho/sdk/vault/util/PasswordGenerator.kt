/*
 * Builds random passwords from a PasswordPolicy and fetches a salt from the server.
 * generatePassword first refills the four shared character pools, minus any excluded characters.
 * getTemplate then turns the policy into a list of pool indexes, and processTemplate picks a
 * random character for each index. shuffleTemplate permutes the result, and correctPassword swaps
 * out characters that repeat or follow the previous one in the same pool. The pools live in the
 * companion, so every instance shares them, and initArrays must run before the other steps read
 * them.
 */
package com.zoho.sdk.vault.util

import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.interfaces.OnErrorListener
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.GenerateSaltResponse
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.rest.VaultApi
import java.lang.Math.rint
import java.security.SecureRandom
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.random.Random

class PasswordGenerator {
    companion object {
        /**
         * Pools shared by every instance, reassigned on each generatePassword call.
         */
        private var alphaLower: List<String> = emptyList()
        private var alphaUpper: List<String> = emptyList()
        private var numbers: List<String> = emptyList()
        private var specialChars: List<String> = emptyList()
        /**
         * Asynchronous: on success the enqueued call passes the salt to stringValueCallback, on
         * error it forwards the exception to onErrorListener, and nothing is returned here.
         */
        internal fun generateSalt(vaultApi: VaultApi,vaultErrorHandler: VaultErrorHandler,onErrorListener: OnErrorListener,stringValueCallback: ValueCallback<String>) {
            vaultApi.generateSalt().enqueue(object :VaultCallback<GenerateSaltResponse>(vaultErrorHandler) {
                override fun onError(vaultResponseException: VaultResponseException) {
                    onErrorListener.onError(vaultResponseException)
                }

                override fun onSuccess(detail: GenerateSaltResponse) {
                    val salt = detail!!.salt
                    stringValueCallback.onReceiveValue(salt)
                }
            })
        }
    }

    fun generateOutsiderSharingPassword(): String {
        // With nothing excluded, rint(8 × 0.3) = 2 digit slots, and the remaining 6 letters split
        // into 3 lowercase and 3 uppercase.
        return generatePassword(PasswordPolicy(isEnforceMixedCase = true,passwordLength = 8, isEnforceNumeric = true, isEnforceSpecialCharacters = false))
    }

    fun generatePassword(passwordPolicy: PasswordPolicy): String {
        val charactersNotAllowed = passwordPolicy.charactersNotAllowed
        initArrays(charactersNotAllowed)
        val template = getTemplate(passwordPolicy)
        val processedTemplate = processTemplate(template)
        val shuffledTemplate = shuffleTemplate(processedTemplate,passwordPolicy.isEnforceStartWithAlphabet)
        val correctedPassword = correctPassword(shuffledTemplate)
        return correctedPassword.joinToString("")
    }

    /**
     * Each character is compared with the last one already placed in result, so a replaced
     * character is what the next comparison sees.
     */
    private fun correctPassword(password: List<String>): List<String> {
        val result = mutableListOf<String>()

        password.forEachIndexed { index, char ->
            var currentChar = char
            val previousChar = if (index == 0) "" else result.last() // Access last character

            // Replace a character that repeats or directly follows the previous one in the same set
            if (isSameOrConsecutive(previousChar, currentChar[0])) {
                currentChar = getReplacement(currentChar)
            }

            result.add(currentChar)
        }

        return result
    }

    /**
     * Picks a random character from the same pool, leaving out s and the characters one code point
     * either side; if nothing remains, it draws from the whole pool, which may return s.
     */
    private fun getReplacement(s: String): String {
        val type = getCharSet(s)
        val fallback = type.toList()

        type.removeAll(listOf(s, (s[0] - 1).toString(), (s[0] + 1).toString()).toSet())

        return if (type.isEmpty()) {
            // If no valid alternative, fallback to original type
            getSecureRandom(fallback)
        } else {
            getSecureRandom(type)
        }
    }


    /**
     * Returns a mutable copy of the first pool containing s, or an empty list, so callers can
     * remove items without touching the shared pools.
     */
    private fun getCharSet(s: String): MutableList<String> {
        return listOf(alphaLower, alphaUpper, numbers, specialChars).firstNotNullOfOrNull {
            if (s in it) it.toMutableList() else null
        } ?: mutableListOf()
    }


    private fun isSameOrConsecutive(prevChar: String, ch: Char): Boolean {
        // True when both characters come from the same pool and differ by at most one code point,
        // e.g. a then b, 7 then 7, or ( then ).
        return prevChar.isNotEmpty() && getCharSet(prevChar) == getCharSet(ch.toString()) && abs(prevChar[0] - ch) <= 1
    }


    /**
     * The template lists lowercase slots first, so keeping index 0 fixed starts the password with
     * a lowercase letter whenever any lowercase slot exists.
     */
    private fun shuffleTemplate(processedTemplate: MutableList<String>,startWithLetter: Boolean): List<String> {
        return if (startWithLetter) {
            // Shuffle all characters except the first one
            val remaining = processedTemplate.slice(1 until processedTemplate.size).toMutableList()
            (mutableListOf(processedTemplate[0]) + shuffle(remaining)).toMutableList() // Keep first character fixed
        } else {
            shuffle(processedTemplate) // Shuffle all characters
        }
    }

    /**
     * In-place Fisher–Yates shuffle: each position swaps with a random position at or after it,
     * drawn from SecureRandom.
     */
    private fun shuffle(processedTemplate: MutableList<String>): MutableList<String> {
        val secureRandom = SecureRandom()
        for (index in processedTemplate.indices) {
            val randomIndex = index + secureRandom.nextInt(processedTemplate.size - index)
            val temp = processedTemplate[index]
            processedTemplate[index] = processedTemplate[randomIndex]
            processedTemplate[randomIndex] = temp
        }
        return processedTemplate
    }

    private fun processTemplate(template: List<Int>): MutableList<String> {
        val password = mutableListOf<String>()
        val charSet = listOf(alphaLower, alphaUpper, numbers, specialChars)
        for (i in template.indices) {
            password.add(getSecureRandom(charSet[template[i]]))
        }
        return password
    }

    private fun isAllowed(
        excluded: String,
        charArray: List<String>
    ): Boolean {
        // True if at least one pool character is not excluded; an empty pool gives false.
        for (char in charArray) {
            if (!excluded.contains(char)) return true
        }
        return false
    }

    private fun getTemplate(policy: PasswordPolicy): List<Int> {

        // 0 = lower case
        // 1 = upper case
        // 2 = numeric
        // 3 = special characters
        val charactersNotAllowed = policy.charactersNotAllowed
        val allowNum = isAllowed(charactersNotAllowed,numbers)
        val allowSpecial = isAllowed(charactersNotAllowed, specialChars)
        val allowAlphaL = isAllowed(charactersNotAllowed, alphaLower)
        val allowAlphaU = isAllowed(charactersNotAllowed, alphaUpper)
        // rint rounds half to even: length 5 gives 1.5 → 2 digits, and length 15 gives 4.5 → 4
        // digits.
        val numberCount = if (allowNum && policy.isEnforceNumeric) (rint(
            policy.passwordLength * 0.3
        )).toInt() else 0
        val specialCharCount =
            (if (allowSpecial && policy.isEnforceSpecialCharacters) policy.numberOfSpecialCharacters else 0)
        var alphaCount = policy.passwordLength - numberCount - specialCharCount
        // With mixed case, lowercase takes the larger half, e.g. 7 letters → 4 lower and 3 upper;
        // without mixed case, all letters go to lowercase.
        val lowerAlphaCount = if (allowAlphaL) (if(policy.isEnforceMixedCase &&  allowAlphaU)ceil(alphaCount/2.0).toInt() else alphaCount) else 0
        val upperAlphaCount = if (allowAlphaU && policy.isEnforceMixedCase) alphaCount - lowerAlphaCount else 0
        alphaCount = policy.passwordLength - (numberCount + specialCharCount + lowerAlphaCount + upperAlphaCount)
        // Throws InvalidPasswordFormatException when some slots remain unassigned and no digit
        // slots were allotted.
        if (alphaCount.isNonZero() && !numberCount.isNonZero() && !(specialCharCount.isNonZero() && !policy.numberOfSpecialCharacters.isNonZero() && allowSpecial))
            throw InvalidPasswordFormatException("Invalid parameters passed to the password generator.")
        // Leftover slots go to digits, with the rest to special characters. When specials are
        // allowed but not enforced and numberOfSpecialCharacters is zero, the truncated 75% go to
        // digits, e.g. 4 left → 3 digits and 1 special; otherwise all leftover slots go to digits.
        val alphaLAddition = if (!alphaCount.isNonZero() && allowSpecial && !policy.isEnforceSpecialCharacters) 0 else (if (!policy.numberOfSpecialCharacters.isNonZero() && allowSpecial && !policy.isEnforceSpecialCharacters) (alphaCount.times(
            0.75
        )).toInt() else alphaCount)
        val specialCharAddition = alphaCount - alphaLAddition
        val template = mutableListOf<Int>()
        for (i in 0 until lowerAlphaCount) {
            template.add(0)
        }
        for (i in 0 until upperAlphaCount) {
            template.add(1)
        }
        for (i in 0 until (numberCount + alphaLAddition)) {
            template.add(2)
        }
        for (i in 0 until (specialCharCount + specialCharAddition)) {
            template.add(3)
        }
        return template
    }



    private fun Int.isNonZero(): Boolean {
        return this != 0
    }


    private fun initArrays(notReqChars: String) {
        // split("") yields one-character strings, and each one found in notReqChars is dropped.
        alphaLower = "abcdefghijklmnopqrstuvwxyz".split("").filter { !notReqChars.contains(it) }
        alphaUpper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("").filter { !notReqChars.contains(it) }
        numbers = "0123456789".split("").filter { !notReqChars.contains(it) }
        specialChars = "~!@#$%^&*()-_+=|\\{}[];:'\",.<>/?".split("").filter { !notReqChars.contains(it) }
    }

    private fun getSecureRandom(items: Collection<String>): String {
        val secureRandom = SecureRandom()
        // items must be non-empty, since nextInt(0) throws IllegalArgumentException.
        val randomIndex = secureRandom.nextInt(items.size) // Generate a random index within the range of the list size
        return items.elementAt(randomIndex) // Return the element at that random index
    }
}
