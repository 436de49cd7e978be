/*
 * Secret models one vault entry that Gson reads from and writes to JSON through the
 * @SerializedName keys, and it also acts as the password and passkey credential for the
 * credential-provider interfaces. Plain metadata such as name, description, tags and URLs sits
 * beside SecureData holders. prepareEncryptedMetaData and updateEncryptedPasskey copy plain values
 * into fresh SecureData holders, leaving encryptedData empty and putting the text in newValue. The
 * secretHash map is kept in step with secretFields in both directions. zuid must be set before
 * either of those two methods runs, and the username and password getters throw unless their
 * fields have already been decrypted.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.credentialprovider.core.data.CredentialWithPasskey
import com.zoho.credentialprovider.core.data.CredentialWithPassword
import com.zoho.credentialprovider.core.data.IPassword
import com.zoho.sdk.vault.extensions.accessLevel
import com.zoho.sdk.vault.extensions.cipherKeyType
import com.zoho.sdk.vault.extensions.fieldProps
import com.zoho.sdk.vault.extensions.getSecretProps
import com.zoho.sdk.vault.model.Base64Encoded
import com.zoho.sdk.vault.model.CSVString
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CustomData
import com.zoho.sdk.vault.model.FieldProps
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.model.OwnerDetail
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SecretProps
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.SharingLevel
import com.zoho.sdk.vault.model.TimeInMinutes
import com.zoho.sdk.vault.model.TimeInSeconds
import java.util.Date

@Keep
data class Secret(
    @Expose @SerializedName("secretid") override var secretId: Long = -1,
    @Expose @SerializedName("secretname") override var name: String = "",
    @Expose @SerializedName("description") override var secretDescription: String? = null,
    @Expose
    @SerializedName("classification")
    override var classification: Classification = Classification.PERSONAL,
    @Expose @SerializedName("isshared") override var isShareable: Boolean = false,
    @Expose
    @SerializedName("sharingtype")
    override var sharingDirection: SharingDirection = SharingDirection.UNSHARED,
    @Expose
    @SerializedName("sharinglevel")
    override var sharingLevel: SharingLevel = SharingLevel.S2U_MANAGE,
    @Expose
    @SerializedName(value = "isDisplayAccessControlIcon", alternate = ["displayaccctrlicon"])
    override var isAccessControlConfiguredForSecret: Boolean = false,
    @Expose
    @SerializedName("accesssctrlconfigured")
    override var isPARRestrictedAccessForMe: Boolean = false,
    @Expose
    @SerializedName("requeststatus")
    override var requestStatus: RequestStatus = RequestStatus.NO_REQUEST,
    @Expose @SerializedName("userid") override var ownerId: Long = -1,
    @Expose @SerializedName("accounttype") override var secretTypeId: Long = -1,
    override var logoIdentifier: String? = null,
    @Expose @SerializedName("autologon") var isAutoLogin: Boolean = false,
    @Expose @SerializedName("autosubmit") var isAutoSubmit: Boolean = false,
    @Expose @SerializedName("isfavourites") var isFavourite: Boolean = false,
    @Expose @SerializedName("creationtime") var creationTimeDate: Long? = null,
    @Expose @SerializedName("lastmodifiedtime") override var lastModifiedTime: Long = -1,
    @Expose @SerializedName("tags") var tags: CSVString? = null,
    @Expose @SerializedName("policyid") var policyId: Long? = null,
    @Expose @SerializedName("checkout_timeout") var checkOutTimeOutInMinutes: TimeInMinutes? = null,
    @Expose @SerializedName("accessrequestid") var accessRequestId: Long? = null,
    @Expose @SerializedName("ownerdetails") var ownerDetail: OwnerDetail? = null,
    @Expose @SerializedName("logo") var userDefinedLogo: Base64Encoded<String>? = null,
    @Expose
    @SerializedName("secretmultipleurl")
    override var urls: java.util.ArrayList<String>? = null,
    @Expose
    @SerializedName("files")
    override var filesInfo: HashSet<FileInfo>? = null,
    @Deprecated("use passkey instead")
    @Expose @SerializedName("passkeyData") override var encryptedPasskeyData: EncryptedPasskeyData? = null,
) : SecretInfo, SecretValues<EncryptedPasskeyData>, EncryptedPasswordDataClientModel,
    IPassword, CredentialWithPassword<Secret>, CredentialWithPasskey<Passkey> {
    // This property has no @Expose annotation, so a Gson instance built to exclude fields without
    // @Expose neither reads nor writes it.
    var checkOutAccessValidityDate: Date? = null

    // Gson reads this property from either "customData" or "customcolumn" in incoming JSON, but
    // always writes it under "customData".
    @Expose
    @SerializedName(value = "customData", alternate = ["customcolumn"])
    override var customData: CustomData? = null

    // This holder and the three after it are the SecureData versions of description, name, tags
    // and URLs; prepareEncryptedMetaData rebuilds all four from the plain properties.
    @Expose
    @SerializedName("encdescription")
    override var encryptedDescription: SecureData? = null

    @Expose
    @SerializedName("encsecretname")
    override var encryptedSecretName: SecureData? = null

    @Expose
    @SerializedName("encryptedtags")
    override var encryptedTags: SecureData? = null

    @Expose
    @SerializedName("encryptedurls")
    override var encryptedUrls: java.util.ArrayList<SecureData>? = null

    @Expose
    @SerializedName("istrashed")
    override var isTrashed: Boolean = false

    // When this list is non-null it becomes the source for secretHash: the getter rebuilds the map
    // from these fields, and the setter writes map entries back into them.
    override var secretFields: java.util.ArrayList<SecretField>? = null
    override var historicSecretData: Set<HistoricSecretDatum>? = null

    // This is the older history list read from "old_values"; historicSecretData above carries no
    // serialization annotations.
    @Deprecated("use #historicSecretData instead")
    @Expose
    @SerializedName("old_values")
    override var secretHistory: java.util.ArrayList<SecretFieldHistoricValues>? = null
    // This property is not serialized; updateEncryptedPasskey converts it into
    // encryptedPasskeyData.
    var passkey: Passkey? = null

    internal fun updateEncryptedPasskey() {
        // If passkey is null, this clears encryptedPasskeyData instead of keeping an older value.
        // Otherwise it reads zuid through withNewValue, so zuid must already be set.
        encryptedPasskeyData = passkey?.getAsEncryptedPasskeyData()
    }

    @Expose @SerializedName("notes") override var secretNote: SecureData? = null

    @Expose @SerializedName("totp") override var secureTotpUrl: SecureData? = null

    @Expose @SerializedName("timeremaining") var timeRemainingInSeconds: TimeInSeconds? = null

    // The secret is its own password credential, so the secret itself is returned.
    override fun requirePassword() = this
    // This throws NullPointerException when no passkey is attached; check rpid or passkey first.
    override fun requirePasskey() = passkey!!

    // Zero marks "not set". Every read before a real value is assigned throws, and that includes
    // the read inside withNewValue.
    internal var zuid = 0L
        get() {
            if (field == 0L) throw IllegalStateException("zuid is not set")
            return field
        }
        set(value) {
            field = value
        }

    override var secretSubtitle: SecretDatum? = null

    override var newFilesInfo: java.util.ArrayList<NewFileInfo> = arrayListOf()

    /**
     * reading is only meant for internal use,
     * @see secretFields for detailed info of each field
     */
    @Deprecated("this is for internal use only, for editing detailed info,use secretFields")
    @Expose
    @SerializedName("secretData")
    override var secretHash: HashMap<String, SecureData> = hashMapOf()
        get() {
            // When secretFields exists, the map is rebuilt from it on each read and cached in the
            // backing field. Otherwise the last stored map is returned, for example the one Gson
            // filled from "secretData" before any fields were attached.
            return when (secretFields) {
                null -> field
                else -> secretFieldsAsSecretHash.also { field = it }
            }
        }
        set(value) {
            field = value
            // Each field gets the entry matching its fieldName. A field missing from the map gets
            // null: setting {"password": X} on fields username and password leaves
            // username.secureData null.
            secretFields?.forEach {
                it.secureData = value[it.fieldName]
            }
        }

    internal fun prepareEncryptedMetaData() {
        encryptedSecretName = SecureData.withNewValue(name)
        // A null description is stored as an empty string, while a null tags value below passes
        // null on as newValue.
        encryptedDescription = SecureData.withNewValue(secretDescription ?: "")
        encryptedTags = SecureData.withNewValue(tags?.toString())
        // A new list is always assigned, one holder per URL in the same order, so null urls gives
        // an empty list rather than null.
        encryptedUrls = arrayListOf<SecureData>().also { secureMetaDataList ->
            urls?.forEach {
                secureMetaDataList.add(
                    SecureData.withNewValue(
                        it
                    )
                )
            }
        }
    }

    // This returns an empty, writable TEXTAREA holder with label "N/A" that is not a custom field.
    // It is not assigned to secretNote; the caller has to store it.
    fun newSecureNote(): SecureData {
        return SecureData(
            encryptedData = "",
            cipherKeyType = this.cipherKeyType,
            secretProps = getSecretProps(),
            fieldProps = FieldProps(
                isPii = false,
                type = FieldType.TEXTAREA,
                isCustomField = false,
                lable = "N/A",
            )
        ).apply {
            isReadOnly = false
        }
    }

    // -1 means the secret was never modified, so fall back to its creation time
    override val lastUsedTimeMs: Long
        get() = lastModifiedTime.takeIf { it != -1L } ?: creationTimeDate!!

    // This is the same as newSecureNote except that the type is TEXT, as used for the TOTP URL;
    // the caller stores the result.
    internal fun newTotpSecureData(): SecureData {
        val secretProps = getSecretProps()
        return SecureData(
            encryptedData = "",
            cipherKeyType = this.cipherKeyType,
            secretProps = secretProps,
            fieldProps = FieldProps(
                isPii = false,
                type = FieldType.TEXT,
                isCustomField = false,
                lable = "N/A"
            )
        ).apply {
            isReadOnly = false
        }
    }

    // Unlike the note and TOTP holders, this one is marked as a custom field and takes its type
    // from the caller.
    internal fun newCustomFieldSecureData(customFieldType: FieldType): SecureData {
        return SecureData(
            encryptedData = "",
            cipherKeyType = this.cipherKeyType,
            secretProps = getSecretProps(),
            fieldProps = FieldProps(
                isPii = false,
                type = customFieldType,
                isCustomField = true,
                lable = "N/A"
            )
        ).apply {
            isReadOnly = false
        }
    }

    // The field's own fieldProps are reused, so label and type are kept, and whatever secureData
    // the field held before is replaced with an empty, writable holder.
    internal fun setNewSecureDataFor(secretField: SecretField) {
        SecureData(
            encryptedData = "",
            cipherKeyType = this.cipherKeyType,
            secretProps = getSecretProps(),
            fieldProps = secretField.fieldProps
        ).apply {
            isReadOnly = false
            secretField.secureData = this
        }
    }

    // This builds SecretProps directly from this secret's zuid, id, name, access level and
    // shareability instead of calling getSecretProps. The result carries the plain text in
    // newValue with encryptedData empty. Every call in this class leaves isPasswordFiled false, so
    // the type is always TEXT here.
    private fun SecureData.Companion.withNewValue(
        newValue: String?,
        isPasswordFiled: Boolean = false,
    ): SecureData {
        return SecureData(
            encryptedData = "",
            cipherKeyType = this@Secret.cipherKeyType,
            secretProps = SecretProps(
                zuid,
                secretId,
                name,
                this@Secret.accessLevel,
                isShareable
            ),
            fieldProps = FieldProps(
                isPii = false,
                type = if (isPasswordFiled) FieldType.PASSWORD else FieldType.TEXT,
                isCustomField = false,
                lable = "N/A"
            )
        ).apply {
            this.newValue = newValue
        }
    }

    override val username: String
        get() {
            // The first field for which isUserNameField() holds is used. The three exceptions
            // below tell apart a missing field, a missing holder and a value not yet decrypted.
            val secretField = secretFields?.firstOrNull { it.isUserNameField() }
                ?: throw RuntimeException("username secretField not found")
            val secureData = secretField.secureData ?: throw RuntimeException("username secureData null")
            return secureData.decryptedData ?: throw RuntimeException("decrypt username before accessing it")
        }
    val password: String
        get() {
            // The password field is found by an exact fieldName match on "password", unlike
            // username, which uses a predicate on the field.
            val secretField = secretFields?.firstOrNull { it.fieldName == "password" }
                ?: throw RuntimeException("password secretField not found")
            val secureData = secretField.secureData ?: throw RuntimeException("password secureData null")
            return secureData.decryptedData ?: throw RuntimeException("decrypt password before accessing it")
        }
    val site: String
        get() = urls?.firstOrNull() ?: throw RuntimeException("site null")

    override val rpid: String?
        get() = passkey?.rpId

    private fun Passkey.getAsEncryptedPasskeyData(): EncryptedPasskeyData {
        // The algorithm is turned into text through a string template before wrapping. The private
        // key, credential id and creation time are copied over as they are, and the other values
        // go through withNewValue.
        return EncryptedPasskeyData(
            algorithm = SecureData.withNewValue("$algorithm"),
            username = SecureData.withNewValue(username),
            privateKey = secureCredPrivateKey,
            rpId = SecureData.withNewValue(rpId),
            credId = credId,
            userHandle = SecureData.withNewValue(uid),
            passkeyCreationTime = passkeyCreationTime
        )
    }

    // Equality covers every constructor property plus most body properties, including the
    // secretHash getter, which may overwrite its cached map. zuid, passkey, historicSecretData,
    // isTrashed and timeRemainingInSeconds are not compared.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Secret) return false
        return secretId == other.secretId && name == other.name &&
            secretDescription == other.secretDescription && classification == other.classification &&
            isShareable == other.isShareable && sharingDirection == other.sharingDirection &&
            sharingLevel == other.sharingLevel &&
            isAccessControlConfiguredForSecret == other.isAccessControlConfiguredForSecret &&
            isPARRestrictedAccessForMe == other.isPARRestrictedAccessForMe &&
            requestStatus == other.requestStatus && ownerId == other.ownerId &&
            secretTypeId == other.secretTypeId && logoIdentifier == other.logoIdentifier &&
            isAutoLogin == other.isAutoLogin && isAutoSubmit == other.isAutoSubmit &&
            isFavourite == other.isFavourite && creationTimeDate == other.creationTimeDate &&
            lastModifiedTime == other.lastModifiedTime && tags == other.tags &&
            policyId == other.policyId && checkOutTimeOutInMinutes == other.checkOutTimeOutInMinutes &&
            accessRequestId == other.accessRequestId && ownerDetail == other.ownerDetail &&
            userDefinedLogo == other.userDefinedLogo && urls == other.urls &&
            filesInfo == other.filesInfo && encryptedPasskeyData == other.encryptedPasskeyData &&
            secureTotpUrl == other.secureTotpUrl && secretHistory == other.secretHistory &&
            secretHash == other.secretHash && customData == other.customData &&
            newFilesInfo == other.newFilesInfo && secretNote == other.secretNote &&
            checkOutAccessValidityDate == other.checkOutAccessValidityDate &&
            secretSubtitle == other.secretSubtitle && encryptedSecretName == other.encryptedSecretName &&
            encryptedDescription == other.encryptedDescription && encryptedUrls == other.encryptedUrls &&
            encryptedTags == other.encryptedTags && secretFields == other.secretFields
    }

    override fun hashCode(): Int {
        // Each property is folded in with the usual multiply-by-31 step, and a null property adds
        // 0.
        var result = secretId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (secretDescription?.hashCode() ?: 0)
        result = 31 * result + classification.hashCode()
        result = 31 * result + isShareable.hashCode()
        result = 31 * result + sharingDirection.hashCode()
        result = 31 * result + sharingLevel.hashCode()
        result = 31 * result + isAccessControlConfiguredForSecret.hashCode()
        result = 31 * result + isPARRestrictedAccessForMe.hashCode()
        result = 31 * result + requestStatus.hashCode()
        result = 31 * result + ownerId.hashCode()
        result = 31 * result + secretTypeId.hashCode()
        result = 31 * result + (logoIdentifier?.hashCode() ?: 0)
        result = 31 * result + isAutoLogin.hashCode()
        result = 31 * result + isAutoSubmit.hashCode()
        result = 31 * result + isFavourite.hashCode()
        result = 31 * result + (creationTimeDate?.hashCode() ?: 0)
        result = 31 * result + lastModifiedTime.hashCode()
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (policyId?.hashCode() ?: 0)
        result = 31 * result + (checkOutTimeOutInMinutes?.hashCode() ?: 0)
        result = 31 * result + (accessRequestId?.hashCode() ?: 0)
        result = 31 * result + (ownerDetail?.hashCode() ?: 0)
        result = 31 * result + (userDefinedLogo?.hashCode() ?: 0)
        result = 31 * result + (urls?.hashCode() ?: 0)
        result = 31 * result + (filesInfo?.hashCode() ?: 0)
        result = 31 * result + (secureTotpUrl?.hashCode() ?: 0)
        result = 31 * result + (secretHistory?.hashCode() ?: 0)
        // This reads through the secretHash getter, so with secretFields present the hash reflects
        // the map rebuilt from the fields.
        result = 31 * result + secretHash.hashCode()
        result = 31 * result + (customData?.hashCode() ?: 0)
        result = 31 * result + newFilesInfo.hashCode()
        result = 31 * result + (secretNote?.hashCode() ?: 0)
        result = 31 * result + (checkOutAccessValidityDate?.hashCode() ?: 0)
        result = 31 * result + (secretSubtitle?.hashCode() ?: 0)
        result = 31 * result + (checkOutAccessValidityDate?.hashCode() ?: 0)
        result = 31 * result + (encryptedSecretName?.hashCode() ?: 0)
        result = 31 * result + (encryptedDescription?.hashCode() ?: 0)
        result = 31 * result + (encryptedUrls?.hashCode() ?: 0)
        result = 31 * result + (encryptedTags?.hashCode() ?: 0)
        // When secretFields is null, no step is added at all, rather than a 0 term; two secrets
        // that differ only in null versus absent fields still hash alike.
        secretFields?.let { result = 31 * result + it.hashCode() }
        return result
    }

    // These are the size and count limits for names, descriptions, tags, URLs and files, visible
    // only inside this module; nothing in this class checks them.
    internal companion object {
        const val MAXIMUM_FILE_SIZE_ALLOWED = 2097152L // 2 * 1024 * 1024 ->  2MB
        const val MAX_SECRET_NAME_LENGTH = 250
        const val MAX_SECRET_DESCRIPTION_LENGTH = 250
        const val MAX_SECRET_TAGS_LENGTH = 250
        const val MAX_URL_COUNT = 10
        const val MAX_FILE_COUNT = 2
    }
}
