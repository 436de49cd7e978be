// Stand-in for the authenticator side of the maker's passkey library (com.zoho.credentialprovider.fido, served
// nowhere): client data, authenticator data, assertion (sign-in) and attestation (registration, "none" format)
// responses in their WebAuthn JSON form, and the public-key credential that carries them.
package com.zoho.credentialprovider.fido

import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.interfaces.ECPublicKey
import org.json.JSONArray
import org.json.JSONObject

abstract class AuthenticatorResponse {
    abstract val clientDataJSON: ByteArray
    abstract fun json(): JSONObject

    companion object {
        const val FLAG_UP = 0x01
        const val FLAG_UV = 0x04
        const val FLAG_BE = 0x08
        const val FLAG_BS = 0x10
        const val FLAG_AT = 0x40

        /** rpIdHash (32) | flags (1) | signCount (4, big-endian) */
        fun authenticatorData(rpId: String, flags: Int, signCount: Int = 0): ByteArray =
            ByteBuffer.allocate(37).put(FidoUtil.sha256(rpId.toByteArray(Charsets.UTF_8)))
                .put(flags.toByte()).putInt(signCount).array()

        fun flags(up: Boolean, uv: Boolean, be: Boolean, bs: Boolean): Int =
            (if (up) FLAG_UP else 0) or (if (uv) FLAG_UV else 0) or (if (be) FLAG_BE else 0) or (if (bs) FLAG_BS else 0)

        fun clientData(type: String, challenge: ByteArray, origin: String, packageName: String?): ByteArray =
            JSONObject().apply {
                put("type", type)
                put("challenge", FidoUtil.b64Encode(challenge))
                put("origin", origin)
                if (packageName != null) put("androidPackageName", packageName)
            }.toString().toByteArray(Charsets.UTF_8)
    }
}

/** The answer to navigator.credentials.get(); [dataToSign] is what the passkey's private key signs. */
class AuthenticatorAssertionResponse(
    private val requestOptions: PublicKeyCredentialRequestOptions,
    private val origin: String,
    up: Boolean,
    uv: Boolean,
    be: Boolean,
    bs: Boolean,
    private val userHandle: ByteArray,
    packageName: String?,
    private val clientDataHash: ByteArray?
) : AuthenticatorResponse() {

    override val clientDataJSON: ByteArray = clientData("webauthn.get", requestOptions.challenge, origin, packageName)
    val authenticatorData: ByteArray = authenticatorData(requestOptions.rpId, flags(up, uv, be, bs))
    var signature: ByteArray = ByteArray(0)
        private set

    fun dataToSign(): ByteArray = authenticatorData + (clientDataHash ?: FidoUtil.sha256(clientDataJSON))

    fun setSignature(signature: ByteArray) {
        this.signature = signature
    }

    override fun json(): JSONObject = JSONObject().apply {
        put("clientDataJSON", FidoUtil.b64Encode(clientDataJSON))
        put("authenticatorData", FidoUtil.b64Encode(authenticatorData))
        put("signature", FidoUtil.b64Encode(signature))
        put("userHandle", FidoUtil.b64Encode(userHandle))
    }
}

/** The answer to navigator.credentials.create() for a new ES256 (P-256) passkey, attestation format "none". */
class AuthenticatorAttestationResponse(
    requestOptions: PublicKeyCredentialCreationOptions,
    credentialId: ByteArray,
    private val publicKey: ECPublicKey,
    origin: String,
    packageName: String?,
    aaguid: ByteArray,
    up: Boolean = true,
    uv: Boolean = true,
    be: Boolean = true,
    bs: Boolean = true
) : AuthenticatorResponse() {

    override val clientDataJSON: ByteArray = clientData("webauthn.create", requestOptions.challenge, origin, packageName)
    val authenticatorData: ByteArray = authenticatorData(requestOptions.rp.id, flags(up, uv, be, bs) or FLAG_AT) +
            aaguid + ByteBuffer.allocate(2).putShort(credentialId.size.toShort()).array() + credentialId + coseKey()
    val attestationObject: ByteArray = Cbor().apply {
        mapHeader(3)
        text("fmt"); text("none")
        text("attStmt"); mapHeader(0)
        text("authData"); bytes(authenticatorData)
    }.toByteArray()

    /** COSE_Key of an EC2 P-256 key for ES256: {1: 2, 3: -7, -1: 1, -2: x, -3: y} */
    private fun coseKey(): ByteArray = Cbor().apply {
        mapHeader(5)
        int(1); int(2)
        int(3); int(-7)
        int(-1); int(1)
        int(-2); bytes(publicKey.w.affineX.unsigned32())
        int(-3); bytes(publicKey.w.affineY.unsigned32())
    }.toByteArray()

    override fun json(): JSONObject = JSONObject().apply {
        put("clientDataJSON", FidoUtil.b64Encode(clientDataJSON))
        put("attestationObject", FidoUtil.b64Encode(attestationObject))
        put("authenticatorData", FidoUtil.b64Encode(authenticatorData))
        put("transports", JSONArray().put("internal").put("hybrid"))
        put("publicKey", FidoUtil.b64Encode(publicKey.encoded))
        put("publicKeyAlgorithm", -7)
    }

    private fun BigInteger.unsigned32(): ByteArray {
        val raw = toByteArray()
        return when {
            raw.size == 32 -> raw
            raw.size > 32 -> raw.copyOfRange(raw.size - 32, raw.size)
            else -> ByteArray(32 - raw.size) + raw
        }
    }
}

/** A PublicKeyCredential in the JSON form the Credential Manager hands back to the calling app. */
class FidoPublicKeyCredential(
    val rawId: ByteArray,
    val response: AuthenticatorResponse,
    val authenticatorAttachment: String
) {
    fun json(): String = JSONObject().apply {
        val id = FidoUtil.b64Encode(rawId)
        put("id", id)
        put("rawId", id)
        put("type", "public-key")
        put("authenticatorAttachment", authenticatorAttachment)
        put("response", response.json())
        put("clientExtensionResults", JSONObject())
    }.toString()
}

/** The few CBOR items (RFC 8949) an attestation object needs. */
internal class Cbor {
    private val out = ByteArrayOutputStream()

    private fun head(major: Int, value: Long) {
        val m = major shl 5
        when {
            value < 24 -> out.write(m or value.toInt())
            value < 0x100 -> { out.write(m or 24); out.write(value.toInt()) }
            value < 0x10000 -> { out.write(m or 25); out.write(ByteBuffer.allocate(2).putShort(value.toShort()).array()) }
            else -> { out.write(m or 26); out.write(ByteBuffer.allocate(4).putInt(value.toInt()).array()) }
        }
    }

    fun int(value: Int) = if (value >= 0) head(0, value.toLong()) else head(1, (-1L - value))
    fun bytes(value: ByteArray) { head(2, value.size.toLong()); out.write(value) }
    fun text(value: String) = value.toByteArray(Charsets.UTF_8).let { head(3, it.size.toLong()); out.write(it) }
    fun mapHeader(size: Int) = head(5, size.toLong())
    fun toByteArray(): ByteArray = out.toByteArray()
}
