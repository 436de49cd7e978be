package com.zoho.sdk.vault.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.zoho.sdk.vault.util.TotpUtil

import java.net.URL
import java.net.URLDecoder

import okhttp3.HttpUrl

@Keep
data class TotpParams(
    var label: String = "",
    var secretInBase32: String,
    var issuer: String? = null,
    var algorithm: TotpUtil.Algorithm = TotpUtil.Algorithm.SHA1,
    var digits: Int = 6,
    var period: Int = 30
) : Parcelable {

    /**
     * Returns the invalid Base32 characters in the TOTP secret.
     * If the secret is valid, the function will return null.
     */
    fun getInvalidSecretKeyCharacters(): Set<Char>? {
        // Converts the secret (String) to a CharArray, and creates a HashSet of its characters which has no duplicates.
        val secretCharactersList = secretInBase32.toCharArray().toHashSet()
        // Converts the allowed base 32 characters to a Set
        val base32Set = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray().toSet()

        // The result set will have extra characters (beyond allowed base32 chars) if it's invalid.
        secretCharactersList.removeAll(base32Set)

        // Returns the leftover characters, or null when none remain. An empty secret therefore
        // also gives null, and lowercase letters count as invalid.
        return secretCharactersList.ifEmpty { null }
    }

    val totpUrl: String get() {
        val totpUrl = HttpUrl.Builder()
            .scheme(HTTPS_PROTOCOL)
            .host(TOTP_HOST)
            .addPathSegment(label)
            .addQueryParameter(TOTP_SECRET_PARAM, secretInBase32)
            .addQueryParameter(TOTP_ALGORITHM_PARAM, algorithm.toString())
            .addQueryParameter(TOTP_DIGIT_PARAM, digits.toString())
            .addQueryParameter(TOTP_PERIOD_PARAM, period.toString())
            .apply {
                // Added last and only when issuer is non-null; an empty issuer string still adds
                // the parameter.
                issuer?.let { issuer -> addQueryParameter(TOTP_ISSUER_PARAM, issuer) }
            }
            .build()
            .toString()
            .replace(TOTP_URL_HTTPS_PROXY_STARTS_WITH, TOTP_URL_STARTS_WITH)

        return totpUrl
    }

    /**
     * The default extractor returns the text between the first and second colon. For example,
     * "Acme:bob" gives "bob", and a label with no colon gives null.
     */
    fun getUserName(userNameExtractor: (String) -> String? = { label: String ->
        label.split(":").getOrNull(1)
    }) = userNameExtractor(label)

    /**
     * The default extractor returns the text before the first colon; a label with no colon is
     * returned whole.
     */
    fun getLabelSansUserName(extractor: (String) -> (String) = { label: String ->
        label.split(":").get(0)
    }) = extractor(label)

    /**
     * For label "Acme:bob", issuer "Acme" gives "Acme (bob)", issuer "Other" gives "Other
     * (Acme:bob)", and a blank label falls back to the issuer or "".
     */
    fun getCustomisedLabel(): String {
        if (label.isBlank()) {
            return if (issuer.isNullOrBlank()) {
                ""
            } else {
                issuer!!
            }
        }

        val splitLabel = label.split(":")
        val labelWithoutUserName = splitLabel[0]
        val userName = splitLabel.getOrNull(1)

        // A null or blank issuer counts as matching, so the label alone decides the title.
        val isTitleAndIssuerSame = issuer.isNullOrBlank() || issuer == labelWithoutUserName
        if (!isTitleAndIssuerSame) {
            return "${issuer!!} ($label)"
        }

        return if (userName != null) {
            "$labelWithoutUserName ($userName)"
        } else {
            labelWithoutUserName
        }
    }

    /**
     * True only when every character is an uppercase letter or a digit 2–7 and there are at least
     * 16 characters, so padding '=' fails.
     */
    fun isValid() = getInvalidSecretKeyCharacters() == null && secretInBase32.length >= MIN_KEY_LENGTH

    /**
     * Lowers digits above 10 to 10; low digits and period are left as they are.
     */
    fun coerceWithinVaultLimits() {
        digits = digits.coerceAtMost(MAX_DIGITS)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The algorithm is written by enum name so the Creator can rebuild it with valueOf.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(secretInBase32)
        parcel.writeString(issuer)
        parcel.writeString(algorithm.name)
        parcel.writeInt(digits)
        parcel.writeInt(period)
    }

    /**
     * Reads the fields in writeToParcel's order; a null label, secret or algorithm name throws.
     */
    class Creator : Parcelable.Creator<TotpParams> {
        override fun createFromParcel(parcel: Parcel) =
            TotpParams(
                label = parcel.readString()!!,
                secretInBase32 = parcel.readString()!!,
                issuer = parcel.readString(),
                algorithm = TotpUtil.Algorithm.valueOf(parcel.readString()!!),
                digits = parcel.readInt(),
                period = parcel.readInt(),
            )

        override fun newArray(size: Int): Array<TotpParams?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Only MAX_DIGITS and MIN_KEY_LENGTH are applied inside this class.
         */
        const val MIN_DIGITS = 6
        const val MAX_DIGITS = 10

        const val MIN_PERIOD = 1
        const val MAX_PERIOD = 360

        const val MIN_KEY_LENGTH = 16

        const val TOTP_URL_STARTS_WITH = "otpauth://totp"
        private const val TOTP_URL_HTTPS_PROXY_STARTS_WITH = "https://totp"

        const val TOTP_SECRET_PARAM = "secret"
        const val TOTP_ALGORITHM_PARAM = "algorithm"
        const val TOTP_DIGIT_PARAM = "digits"
        const val TOTP_PERIOD_PARAM = "period"
        const val TOTP_ISSUER_PARAM = "issuer"

        private const val HTTPS_PROTOCOL = "https"
        const val TOTP_HOST = "totp"
        const val TOTP_PROTOCOL = "otpauth"

        @JvmField
        val CREATOR: Parcelable.Creator<TotpParams> = Creator()

        @Throws(IllegalArgumentException::class)
        fun fromUrl(encodedUrl: String, isStrict: Boolean = true): TotpParams {
            // The whole URI is decoded before parsing, so query values are read in decoded form.
            val url = URLDecoder.decode(encodedUrl, "UTF-8")
            require(url.startsWith(TOTP_URL_STARTS_WITH)) { "invalid totp url pattern" }

            // java.net.URL does not accept the otpauth scheme, so the https form is parsed.
            val httpsUrl = URL(url.replace(TOTP_URL_STARTS_WITH, TOTP_URL_HTTPS_PROXY_STARTS_WITH))
            val queryParamsMap = httpsUrl.query.orEmpty()
                .split("&")
                .associate { queryParam ->
                    val queryParamSplit = queryParam.split("=")
                    // The first piece becomes the key and the last the value, so "digits=8" maps
                    // digits to "8" and a repeated key keeps its last value.
                    queryParamSplit.first() to queryParamSplit.last()
                }
            val label = httpsUrl.path.removePrefix("/")
            // A missing secret throws IllegalArgumentException, so fromUrlOrNull returns null.
            val secret = requireNotNull(queryParamsMap[TOTP_SECRET_PARAM]) { "missing secret" }
            if (isStrict) require(secret.matches(TotpUtil.BASE32_CHARACTERS_REGEX)) {}
            val issuer = queryParamsMap[TOTP_ISSUER_PARAM]
            val algorithm = queryParamsMap[TOTP_ALGORITHM_PARAM]?.let { TotpUtil.Algorithm.fromString(it) }
                ?: TotpUtil.Algorithm.SHA1
            // A non-numeric value throws NumberFormatException, an IllegalArgumentException, which
            // fromUrlOrNull turns into null.
            val digits = queryParamsMap[TOTP_DIGIT_PARAM]?.toInt() ?: 6
            val period = queryParamsMap[TOTP_PERIOD_PARAM]?.toInt() ?: 30

            return TotpParams(
                label,
                secret,
                issuer,
                algorithm,
                digits,
                period
            )
        }

        /**
         * Only IllegalArgumentException and its subclasses are caught; other exceptions propagate.
         */
        fun fromUrlOrNull(url: String, isStrict: Boolean): TotpParams? {
            return try {
                TotpParams.fromUrl(url, isStrict)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
