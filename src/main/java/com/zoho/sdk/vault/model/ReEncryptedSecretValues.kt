/*
 * Maps a secret's re-encrypted record between JSON and Kotlin, with each constructor field bound
 * to a JSON key through its SerializedName. It implements SecretValues with NewPasskeyData as the
 * passkey type. The shareable flag arrives as text and is turned into a Boolean on read.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.NewPasskeyData
import com.zoho.sdk.vault.db.SecretFieldHistoricValues
import com.zoho.sdk.vault.db.SecretValues

/**
 * Keep stops R8 or ProGuard from removing or renaming the class, so reflection-based JSON mapping
 * can still find its fields.
 */
@Keep
data class ReEncryptedSecretValues(
    @SerializedName("SECRET_AUTO_ID") @Expose
    override val secretId: Long,
    @SerializedName("IS_SHARED") @Expose
    val isShareableYesNo: String,
    @SerializedName("SECRETDATA") @Expose
    override val secretHash: HashMap<String, SecureData>,
    @SerializedName("CUSTOMCOLUMN") @Expose
    override val customData: CustomData?,
    @SerializedName("SECURENOTE") @Expose
    override val secretNote: SecureData?,


    @SerializedName("FILES") @Expose
    override var filesInfo: HashSet<FileInfo>?,
    @SerializedName("totp") @Expose
    override val secureTotpUrl: SecureData?,

    @SerializedName("passkeyData") @Expose
    override val encryptedPasskeyData: NewPasskeyData?,
    @SerializedName("OLD_VALUES") @Expose
    override var secretHistory: ArrayList<SecretFieldHistoricValues>?,


    @SerializedName("encsecretname") @Expose
    override var encryptedSecretName: SecureData?,
    @SerializedName("encdescription") @Expose
    override var encryptedDescription: SecureData?,
    @SerializedName("encryptedurls") @Expose
    override var encryptedUrls: ArrayList<SecureData>?,
    @SerializedName("encryptedtags") @Expose
    override var encryptedTags: SecureData?
    ) : SecretValues<NewPasskeyData> {

    /**
     * Only this class can set it, and nothing here assigns it, so it stays null.
     */
    override var newFilesInfo: ArrayList<NewFileInfo>? = null
        private set

    /**
     * Declared in the body without Expose, unlike the constructor fields, and starts at 0 until a
     * caller sets it.
     */
    override var lastModifiedTime: Long = 0

    override val isShareable: Boolean
        get() {
            // The comparison is exact and case-sensitive: "YES" gives true, while "yes" or "NO"
            // give false.
            return isShareableYesNo == "YES"
        }
}
