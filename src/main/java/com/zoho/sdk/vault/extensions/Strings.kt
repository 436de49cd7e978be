@file:JvmName("Strings")

package com.zoho.sdk.vault.extensions

import android.util.Patterns
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.sdk.vault.util.Util
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

/**
 * Each run of mixed carriage returns and line feeds becomes one space, so "a\r\nb" becomes "a b".
 */
private val NEW_LINES = Regex("[\\r\\n]+")
private val SPACES = Regex("\\s+")
private const val PASSWORD_DOT = '•'
private val URL_PROTOCOL_ONLY = Regex("^\\s*(https?://)?(www\\.?)?\\s*$", RegexOption.IGNORE_CASE)
private val HAS_SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.\\-]*://")

/**
 * The string as a URL, or null when it is not one.
 */
val String.toURL: URL?
    get() = try {
        URL(trim())
    } catch (e: MalformedURLException) {
        null
    }

/**
 * The string as a URL; when it has no scheme, "https://" is put before it and [onAuthorityPrefixed]
 * is called.
 */
fun String.toURLWithAuthorityPrefixedIfNeeded(onAuthorityPrefixed: () -> Unit): URL? {
    val trimmed = trim()
    if (HAS_SCHEME.containsMatchIn(trimmed)) {
        return trimmed.toURL
    }
    // The callback runs before parsing, so it fires even when the prefixed text still fails to
    // parse and null is returned.
    onAuthorityPrefixed()
    return "https://$trimmed".toURL
}

/**
 * Root url ("scheme://host/") of the string, or null when it is not a URL.
 */
val String.rootUrl: String?
    get() = toURL?.rootUrl

/**
 * JSON of this object as the Vault API expects it.
 */
fun Any.toVaultApiJson(): String = GsonUtil.getVaultApiGson().toJson(this)

/**
 * JSON of this object with the primary Gson.
 */
fun Any.toJson(): String = GsonUtil.getPrimaryGson().toJson(this)

fun String.replaceNewLineWithSpaces(): String = replace(NEW_LINES, " ")

fun String.trimAndReplaceNewLineWithSpaces(): String = trim().replaceNewLineWithSpaces()

fun String.replacePatternWithASpace(pattern: Pattern): String = pattern.matcher(this).replaceAll(" ")

fun String?.nullIfEmpty(): String? = if (isNullOrEmpty()) null else this

/**
 * The characters of this string that [pattern] matches (each match's first character).
 */
fun String.getIllegalCharacters(pattern: Pattern): HashSet<Char> {
    val illegalCharacters = HashSet<Char>()
    val matcher = pattern.matcher(this)
    while (matcher.find()) {
        // Each match adds only its first character, an empty match adds nothing, and the set drops
        // duplicates. With a pattern for '!', "a!!b" gives {'!'}.
        matcher.group().firstOrNull()?.let { illegalCharacters.add(it) }
    }
    return illegalCharacters
}

fun String.isContains(pattern: Pattern): Boolean = pattern.matcher(this).find()

/**
 * True for a url with nothing but a protocol (and "www."), as the url field is prefilled.
 */
fun String.isEmptyUrl(): Boolean = URL_PROTOCOL_ONLY.matches(this)

/**
 * For "example.com" the prefixed URL has host "example.com", and the trimmed original text must
 * also match the web URL pattern. A null URL or host makes the comparison with true fail, which
 * gives false.
 */
fun String.isValidUrl(): Boolean = !isEmptyUrl() && toURLWithAuthorityPrefixedIfNeeded { }?.host
    ?.let { it.isNotEmpty() && Patterns.WEB_URL.matcher(this.trim()).matches() } == true

fun String.isValidEmailId(): Boolean = Patterns.EMAIL_ADDRESS.matcher(trim()).matches()

fun String.splitByRegex(regex: Regex): Array<String> = split(regex).filter { it.isNotEmpty() }.toTypedArray()

val String.splitBySpace: Array<String>
    get() = trim().splitByRegex(SPACES)

val String.splitByDot: Array<String>
    get() = splitByRegex(Regex("\\."))

/**
 * First letter (upper-cased) of the string's domain when it is a URL, otherwise of the string.
 */
val String.initialText: String
    get() {
        // A URL with a host uses its top private domain or its host. Anything else, including text
        // that does not parse, uses the text itself.
        val text = toURL?.takeIf { !it.host.isNullOrEmpty() }?.topPrivateDomainOrHost ?: this
        // The first letter or digit wins, so "  @bank" gives "B". When there is none, the first
        // trimmed character is upper-cased, and an empty string gives an empty result.
        return text.trim().firstOrNull { it.isLetterOrDigit() }?.uppercaseChar()?.toString()
            ?: text.trim().take(1).uppercase()
    }

/**
 * '&' is replaced first so that the ampersands of the later entities are not escaped again.
 */
val String.escapeForXml: String
    get() = replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&apos;")

val String.hasCapsLetters: Boolean
    get() = Util.HAS_CAPS_LETTERS.matcher(this).find()

val String.hasNumbers: Boolean
    get() = Util.HAS_NUMBERS.matcher(this).find()

val String.isStartsWithAlphabet: Boolean
    get() = Util.STARTS_WITH_ALPHABET.matcher(this).find()

/**
 * Count of characters that are neither letters, digits nor whitespace.
 */
val String.specialCharactersCount: Int
    get() = count { !it.isLetterOrDigit() && !it.isWhitespace() }

/**
 * A browser's password field reads as dots while the password is hidden.
 */
val String.hasPasswordDotsOnly: Boolean
    get() = isNotEmpty() && all { it == PASSWORD_DOT }

/**
 * Some browsers show the last typed character for a moment before masking it.
 */
val String.hasPasswordDotsOnlyExceptForLastChar: Boolean
    get() = length > 1 && dropLast(1).hasPasswordDotsOnly && last() != PASSWORD_DOT

/**
 * Whether this package name is one of the home-screen launchers that autofill skips.
 */
fun String.isPackageNameOfLauncherApp(): Boolean =
    com.zoho.sdk.vault.autofill.util.AutofillUtil.launcherAppPackages.contains(this)

/**
 * Whether this package name is an installed keyboard (input method); keyboards are never filled.
 */
fun String.isPackageNameOfKeyboardApp(): Boolean {
    val inputMethodManager = Util.applicationContext
        .getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
    return inputMethodManager?.inputMethodList?.any { it.packageName == this } == true
}

/**
 * Whether this package name is a system package that autofill skips.
 */
fun String.isPackageNameInSkipPackages(): Boolean =
    com.zoho.sdk.vault.autofill.util.AutofillUtil.skipPackages.contains(this)

/**
 * Whether this package name is one of the app-lock apps that autofill skips.
 */
fun String.isPackageNameOfAppLockApp(): Boolean =
    com.zoho.sdk.vault.autofill.util.AutofillUtil.appLockAppPackages.contains(this)
