/*
 * Holds the fields sent to add a secret, as a Gson data class whose @Expose fields are written
 * under the given JSON keys. It can be built field by field, or copied from an existing Secret
 * plus a set of chamber ids. It also implements SecretValues<NewPasskeyData>. Interface members
 * with no matching field here return fixed values: zero for the id and time, and null for file
 * info and history. isShareable is read back from the YES/NO string.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.NewPasskeyData
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretFieldHistoricValues
import com.zoho.sdk.vault.db.SecretValues
import com.zoho.sdk.vault.extensions.nullIfEmpty

@Keep
data class AddSecretBody(
    @Deprecated("set value from #secretFields")
    @Expose
    @SerializedName(value = "secretdata")
    override val secretHash: HashMap<String, SecureData>,

    @Expose
    @SerializedName(value = "secretname")
    val secretName: String,

    @Expose
    @SerializedName(value = "isshared")
    val isShared: String, // In serlizable encode as YES/NO

    @Expose
    @SerializedName(value = "classification")
    val classification: Classification,

    @Expose
    @SerializedName(value = "securenote")
    override val secretNote: SecureData?,

    @Expose
    @SerializedName(value = "chamberids")
    val chamberIds: Collection<String>?,

    @Expose
    @SerializedName(value = "policyid")
    val policyId: Long?,

    @Expose
    @SerializedName(value = "secrettypeid")
    val secretTypeId: String,

    @Expose
    @SerializedName(value = "customcolumnnew")
    override val customData: CustomData?,

    @Expose
    @SerializedName(value = "totp")
    override val secureTotpUrl: SecureData?,

    @Expose
    @SerializedName(value = "files")
    override val newFilesInfo:ArrayList<NewFileInfo>?,

    @Expose
    @SerializedName(value = "encsecretname")
    override val encryptedSecretName: SecureData?,

    @Expose
    @SerializedName(value = "encdescription")
    override val encryptedDescription: SecureData?,

    @Expose
    @SerializedName(value = "encryptedurls")
    override val encryptedUrls: ArrayList<SecureData>?,

    @Expose
    @SerializedName(value = "encryptedtags")
    override val encryptedTags: SecureData?,

    @Expose
    @SerializedName(value = "passkeyData")
    override val encryptedPasskeyData: NewPasskeyData?

): SecretValues<NewPasskeyData> {

    // Copies a Secret into the body. isShareable becomes the string "YES" or "NO", the numeric
    // type id becomes text through a string template, and newFilesInfo is passed through
    // nullIfEmpty before it is stored.
    constructor(secret: Secret, chamberIds: Collection<String>?) : this(
        secretHash=secret.secretHash,
        secretName=secret.name,
        isShared=if(secret.isShareable) "YES" else "NO",
        classification=secret.classification,
        secretNote=secret.secretNote,
        chamberIds=chamberIds,
        policyId=secret.policyId,
        secretTypeId="${secret.secretTypeId}",
        customData=secret.customData,
        secureTotpUrl=secret.secureTotpUrl,
        newFilesInfo=secret.newFilesInfo.nullIfEmpty(),
        encryptedSecretName=secret.encryptedSecretName,
        encryptedDescription=secret.encryptedDescription,
        encryptedUrls=secret.encryptedUrls,
        encryptedTags=secret.encryptedTags,
        encryptedPasskeyData=secret.encryptedPasskeyData?.let {
            // Rebuilds the passkey from six of its fields as a NewPasskeyData; a null passkey on
            // the secret stays null.
            NewPasskeyData(it.algorithm, it.username, it.privateKey, it.rpId, it.credId, it.userHandle)
        }
    )

    // Always 0, because the body holds no id field of its own.
    override val secretId: Long get() = 0

    override val isShareable: Boolean
        get() {
            // Only the exact string "YES" gives true. For example, "NO", "yes" or an empty string
            // all give false, so a body made by the Secret constructor returns the original flag.
            return isShared == "YES"
        }

    // Fixed to 0, and filesInfo is fixed to null; the body carries only newFilesInfo.
    override val lastModifiedTime: Long get() = 0
    override val filesInfo: HashSet<FileInfo>? get() = null

    @Deprecated("Use #historicSecretData instead")
    override val secretHistory: ArrayList<SecretFieldHistoricValues>? get() = null
}
