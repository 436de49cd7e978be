/*
 * Builds the payload sent when an edited secret is saved, copying a Secret's encrypted fields and
 * adding change records. fromSecret gathers the encrypted previous values of changed fields, can
 * fold them into the full field history, keeps or drops passkey data, and flags password edits.
 * The Gson annotations give each property its JSON key.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.HistoricValue
import com.zoho.sdk.vault.db.NewPasskeyData
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretFieldHistoricValues
import com.zoho.sdk.vault.db.SecretValues
import com.zoho.sdk.vault.extensions.cipherKeyType
import com.zoho.sdk.vault.providers.toSecretFieldsHistoricValues

@Keep
data class EditedSecret(

    override val secretId: Long,

    @Expose
    @SerializedName("encsecretname")
    override val encryptedSecretName: SecureData?,

    @Expose
    @SerializedName("encdescription")
    override val encryptedDescription: SecureData?,

    @Expose
    @SerializedName("encryptedurls")
    override val encryptedUrls: ArrayList<SecureData>?,

    @Expose
    @SerializedName("encryptedtags")
    override val encryptedTags: SecureData?,

    @Expose
    @SerializedName("secretdata")
    override val secretHash: HashMap<String, SecureData>,

    @Expose
    @SerializedName("oldvalues")
    val oldValues: HashMap<String, String>?,

    @Expose
    @SerializedName("old_values")
    override val secretHistory: ArrayList<SecretFieldHistoricValues>?,

    @Expose
    @SerializedName("secretname")
    val secretName: String,

    @Expose
    @SerializedName("isshared")
    val isShared: String,

    @Expose
    @SerializedName("classification")
    val classification: Classification,

    @Expose
    @SerializedName("securenote")
    override val secretNote: SecureData?,

    @Expose
    @SerializedName("passwordmodified")
    val isPasswordModified: Boolean,

    @Expose
    @SerializedName("policyid")
    val policyId: String?,

    @Expose
    @SerializedName("secrettypeid")
    val secretTypeId: String,

    @Expose
    @SerializedName("files")
    override val newFilesInfo: ArrayList<NewFileInfo>?,

    @Expose
    @SerializedName("deletedFiles")
    val deletedFiles: HashSet<String>,

    @Expose
    @SerializedName("totp")
    override val secureTotpUrl: SecureData?,

    @Expose
    @SerializedName("customcolumnnew")
    override val customData: CustomData?,

    @Expose
    @SerializedName("passkeyData")
    override val encryptedPasskeyData: NewPasskeyData?,

    @Expose
    @SerializedName("passkeyDeleted")
    val isPasskeyDeleted: Boolean?,
) : SecretValues<NewPasskeyData> {

    // Always null here: new uploads travel in newFilesInfo and removals in deletedFiles.
    override val filesInfo: HashSet<FileInfo>? get() = null

    override val lastModifiedTime: Long
        get() {
            return 0
        }

    // True only for the exact string "YES", which matches the "YES"/"NO" value that fromSecret
    // writes.
    override val isShareable: Boolean
        get() {
            return isShared == "YES"
        }

    companion object {
        /**
         * Each field whose trimmed value changed must have historicDataEncrypted set, or the !! in
         * the filter's map step throws.
         */
        fun fromSecret(
            secret: Secret,
            isPasskeyDeleted: Boolean,
            isPasskeyReplaced: Boolean = false,
            deletedFiles: Collection<String>,
            isIncludeAllHistory: Boolean
        ): EditedSecret {
            // Encrypted previous values of non-file fields whose trimmed value changed
            val historicValues: HashMap<String, String>? = secret.secretFields?.filter { secretField ->
                secretField.secureData?.let { secureData ->
                    secureData.requireFieldProps().type != FieldType.FILE && secureData.decryptedData != null && secureData.newValue != null && secureData.decryptedData!!.trim() != secureData.newValue!!.trim()
                } ?: false
            }?.map { secretField ->
                secretField.fieldName to secretField.secureData!!.historicDataEncrypted!!
            }?.let { HashMap(it.toMap()) }

            // Without isIncludeAllHistory the history is null, so previous values are sent only
            // through oldValues.
            val secretHistory = if (isIncludeAllHistory) secret.historicSecretData?.toSecretFieldsHistoricValues() else null
            secretHistory?.forEach { secretFieldHistoricValues ->
                val fieldName = secretFieldHistoricValues.fieldName
                // A field that already has a history entry has its pending old value moved out of
                // oldValues into that entry, stamped with the current time. For example, an edited
                // "password" with history ends up only in its history list. Fields with no history
                // entry keep their value in oldValues.
                historicValues?.remove(fieldName)?.let { existingValue ->
                    secretFieldHistoricValues.historicValues.add(
                        HistoricValue(
                            System.currentTimeMillis(),
                            SecureData(existingValue, secret.cipherKeyType)
                        )
                    )
                }
            }

            // Gives null when the passkey is deleted or when the secret has no passkey data.
            val newPasskeyData = if (!isPasskeyDeleted) secret.encryptedPasskeyData?.run {
                NewPasskeyData(algorithm, username, privateKey, rpId, credId, userHandle)
            } else null
            // Compares newValue with decryptedData without trimming, unlike the old-value filter.
            // So a change that only adds spaces to a password sets isPasswordModified but records
            // no old value.
            val isPasswordEdited = secret.secretFields?.any { secretField ->
                secretField.fieldType == FieldType.PASSWORD && secretField.secureData?.newValue != null && secretField.secureData?.newValue != secretField.secureData?.decryptedData
            } ?: false

            // Null rather than false when nothing changed, so under Gson's default settings the
            // key is left out.
            val newPasskeyDeleted = if (isPasskeyDeleted || isPasskeyReplaced) true else null

            // An empty newFilesInfo list is sent as null, and deletedFiles is copied into a
            // HashSet, so duplicate names collapse into one.
            return EditedSecret(
                secretHash = secret.secretHash,
                secretName = secret.name,
                isShared = if (secret.isShareable) "YES" else "NO",
                classification = secret.classification,
                secretNote = secret.secretNote,
                policyId = secret.policyId?.toString(),
                secretTypeId = secret.secretTypeId.toString(),
                newFilesInfo = secret.newFilesInfo.let { if (secret.newFilesInfo.isNullOrEmpty()) null else secret.newFilesInfo },
                deletedFiles = HashSet(deletedFiles),
                secureTotpUrl = secret.secureTotpUrl,
                customData = secret.customData,
                secretId = secret.secretId,
                encryptedSecretName = secret.encryptedSecretName,
                encryptedDescription = secret.encryptedDescription,
                encryptedUrls = secret.encryptedUrls,
                encryptedTags = secret.encryptedTags,
                oldValues = historicValues,
                secretHistory = secretHistory,
                isPasswordModified = isPasswordEdited,
                encryptedPasskeyData = newPasskeyData,
                isPasskeyDeleted = newPasskeyDeleted
            )
        }
    }

}
