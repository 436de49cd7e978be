// Stand-in for com.zoho.credentialprovider.fido.FidoUtil of the maker's passkey library (served nowhere):
// base64url helpers and the WebAuthn origin of a calling Android app, as its callers use them.
package com.zoho.credentialprovider.fido

import android.util.Base64
import androidx.credentials.provider.CallingAppInfo
import java.security.MessageDigest

object FidoUtil {

    /** Base64url without padding or line breaks, as WebAuthn writes binary fields. */
    fun b64Encode(data: ByteArray): String =
        Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    /** Reads base64url (with or without padding). */
    fun b64Decode(data: String?): ByteArray =
        Base64.decode(data ?: "", Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

    /** SHA-256 of the calling app's first signing certificate. */
    fun signingCertHash(callingAppInfo: CallingAppInfo): ByteArray {
        val signingInfo = callingAppInfo.signingInfo
        val signers = if (signingInfo.hasMultipleSigners()) signingInfo.apkContentsSigners
        else signingInfo.signingCertificateHistory
        return sha256(signers[0].toByteArray())
    }

    /** The origin WebAuthn gives a native app: "android:apk-key-hash:" and its certificate hash. */
    fun appInfoToOrigin(callingAppInfo: CallingAppInfo): String =
        "android:apk-key-hash:" + b64Encode(signingCertHash(callingAppInfo))
}
