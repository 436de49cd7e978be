// Stand-in for the WebAuthn option classes of the maker's passkey library (com.zoho.credentialprovider.fido, served
// nowhere): PublicKeyCredentialRequestOptions / CreationOptions parsed from the request JSON of the Credential Manager,
// with the relying-party, user and credential-descriptor entities they hold.
package com.zoho.credentialprovider.fido

import org.json.JSONArray
import org.json.JSONObject

data class PublicKeyCredentialRpEntity(val name: String, val id: String)

data class PublicKeyCredentialUserEntity(val name: String, val id: ByteArray, val displayName: String)

data class PublicKeyCredentialParameters(val type: String, val alg: Long)

data class PublicKeyCredentialDescriptor(val type: String, val id: String, val transports: List<String>?)

data class AuthenticatorSelectionCriteria(
    val authenticatorAttachment: String,
    val residentKey: String,
    val requireResidentKey: Boolean = false,
    val userVerification: String = "preferred"
)

/** The options of navigator.credentials.get(), from their JSON form. */
class PublicKeyCredentialRequestOptions(requestJson: String) {
    val json: JSONObject = JSONObject(requestJson)
    val challenge: ByteArray = FidoUtil.b64Decode(json.getString("challenge"))
    val timeout: Long = json.optLong("timeout", 0)
    val rpId: String = json.optString("rpId", "")
    val allowCredentials: List<PublicKeyCredentialDescriptor> = json.optJSONArray("allowCredentials").descriptors()
    val userVerification: String = json.optString("userVerification", "preferred")
}

/** The options of navigator.credentials.create(), from their JSON form. */
class PublicKeyCredentialCreationOptions(requestJson: String) {
    val json: JSONObject = JSONObject(requestJson)
    val rp: PublicKeyCredentialRpEntity = json.getJSONObject("rp").let {
        PublicKeyCredentialRpEntity(it.optString("name", it.getString("id")), it.getString("id"))
    }
    val user: PublicKeyCredentialUserEntity = json.getJSONObject("user").let {
        PublicKeyCredentialUserEntity(it.getString("name"), FidoUtil.b64Decode(it.getString("id")), it.optString("displayName", ""))
    }
    val challenge: ByteArray = FidoUtil.b64Decode(json.getString("challenge"))
    val pubKeyCredParams: List<PublicKeyCredentialParameters> = json.optJSONArray("pubKeyCredParams").let { array ->
        (0 until (array?.length() ?: 0)).map {
            val param = array!!.getJSONObject(it)
            PublicKeyCredentialParameters(param.optString("type", "public-key"), param.getLong("alg"))
        }
    }
    val timeout: Long = json.optLong("timeout", 0)
    val excludeCredentials: List<PublicKeyCredentialDescriptor> = json.optJSONArray("excludeCredentials").descriptors()
    val authenticatorSelection: AuthenticatorSelectionCriteria = json.optJSONObject("authenticatorSelection").let {
        AuthenticatorSelectionCriteria(
            it?.optString("authenticatorAttachment", "platform") ?: "platform",
            it?.optString("residentKey", "required") ?: "required",
            it?.optBoolean("requireResidentKey", false) ?: false,
            it?.optString("userVerification", "preferred") ?: "preferred"
        )
    }
    val attestation: String = json.optString("attestation", "none")
}

private fun JSONArray?.descriptors(): List<PublicKeyCredentialDescriptor> =
    (0 until (this?.length() ?: 0)).map {
        val descriptor = this!!.getJSONObject(it)
        val transports = descriptor.optJSONArray("transports")?.let { t -> (0 until t.length()).map { i -> t.getString(i) } }
        PublicKeyCredentialDescriptor(descriptor.optString("type", "public-key"), descriptor.getString("id"), transports)
    }
