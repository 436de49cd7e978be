/*
 * Holds a passkey's fields as encrypted SecureData, implementing IPasskeyData, and Gson serializes
 * them under the @SerializedName keys, so username is written as passkeyname and credId as rawId.
 * The secondary constructor builds an empty placeholder from a SecretProps, in which every
 * encrypted field holds blank data tied to those props.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.extensions.cipherKeyType
import com.zoho.sdk.vault.model.FieldProps
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.SecretProps
import com.zoho.sdk.vault.model.SecureData

@Keep
data class EncryptedPasskeyData(
    @Expose
    @SerializedName("algorithm")
    var algorithm: SecureData?,
    @Expose
    @SerializedName("passkeyname")
    var username: SecureData?,
    @Expose
    @SerializedName("privateKey")
    var privateKey: SecureData?,
    @Expose
    @SerializedName("rpId")
    var rpId: SecureData,
    @Expose
    @SerializedName("rawId")
    var credId: String,
    @Expose
    @SerializedName("userHandle")
    var userHandle: SecureData?,
    @Expose
    @SerializedName("passkeycreationtime")
    val passkeyCreationTime: Long
    ) : IPasskeyData {

    /**
     * credId starts as an empty string and the creation time is read from the clock when the
     * object is built. Only privateKey is typed as a password field.
     */
    constructor(secretProps: SecretProps) : this(
        secretProps.getNewSecureData(),
        secretProps.getNewSecureData(),
        secretProps.getNewSecureData(isPassword = true),
        secretProps.getNewSecureData(),
        "",
        secretProps.getNewSecureData(),
        System.currentTimeMillis()
    )

    companion object {
        // Builds one SecureData with empty encryptedData and the receiver's cipherKeyType, plus
        // field props marked non-PII and non-custom and labelled N/A.
        private fun SecretProps.getNewSecureData(isPassword: Boolean = false) = SecureData(
            encryptedData = "",
            cipherKeyType = cipherKeyType,
            secretProps = this,
            fieldProps = FieldProps(
                isPii = false,
                type = if (isPassword) FieldType.PASSWORD else FieldType.TEXT,
                isCustomField = false,
                lable = "N/A"
            )
        )
    }

}
