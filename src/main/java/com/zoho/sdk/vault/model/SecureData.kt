/*
 * Holds a ciphertext with its key type and tracks an in-memory edit of it. Reads need an order:
 * assign decryptedData before reading latestData, and after setNewValue store the encrypted result
 * and set isNewValueEncrypted before reading newValueEncrypted. With an edit pending,
 * latestDataEncrypted gives the new ciphertext and historicDataEncrypted the original;
 * resetNewValue drops the edit. The internal state is not parceled, so it returns to its defaults
 * after unparceling.
 */
package com.zoho.sdk.vault.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * It represents the encrypted data with the cipher key [cipherKeyType].
 * @param encryptedData Encrypted item with the cipher key [cipherKeyType].
 * @property cipherKeyType Cipher key that [encryptedData] is encrypted with.
 *
 * */
@Keep
@Parcelize
data class SecureData(
    @SerializedName("encryptedData")
    @Expose
    var encryptedData: String,
    @SerializedName("isShareable")
    @Expose
    var cipherKeyType: CipherKeyType,
) : Parcelable {
    @IgnoredOnParcel
    internal var isReadOnly: Boolean = true

    @IgnoredOnParcel
    internal var fieldProps: FieldProps? = null

    @IgnoredOnParcel
    internal var secretProps: SecretProps? = null

    /**
     * Leaves secretProps and fieldProps null, so requireSecretProps and requireFieldProps throw on
     * such an object until both are assigned.
     */
    @Deprecated("This constructor is only for Room, Use constructor with secretProps and fieldProps instead")
    constructor() : this("", CipherKeyType.PASSPHRASE_BASED_KEY)

    constructor(encryptedData: String, cipherKeyType: CipherKeyType, secretProps: SecretProps, fieldProps: FieldProps) : this(
        encryptedData,
        cipherKeyType
    ) {
        this.secretProps = secretProps
        this.fieldProps = fieldProps
    }


    /**
     * Throws NullPointerException when fieldProps is null, as after the no-arg constructor or
     * unparceling.
     */
    internal fun requireFieldProps(): IFieldProps = fieldProps!!

    internal fun requireSecretProps(): ISecretProps = secretProps!!

    @IgnoredOnParcel
    internal var isNewValueSet: Boolean = false
    /**
     * Runs from the newValue setter before the field is stored; any call, even with null, marks a
     * new value as set.
     */
    private fun setIsNewDataSet(value: String?) {
        isNewValueSet = true
        // Null or empty values need no encryption, so they count as already encrypted
        if (value.isNullOrEmpty()) {
            newValueEncrypted = value
            isNewValueEncrypted = true
        } else {
            isNewValueEncrypted = false
        }

    }

    @IgnoredOnParcel
    internal var isNewValueEncrypted: Boolean = false

    /**
     * The getter throws unless a new value was set and isNewValueEncrypted is true; assigning this
     * property does not raise that flag, so the encrypting caller must set both.
     */
    @IgnoredOnParcel
    internal var newValueEncrypted: String? = null
        get() {
            if (!isNewValueSet) {
                throw RuntimeException("New value not set yet")
            }
            if (!isNewValueEncrypted) {
                throw RuntimeException("Encrypt the new values before fetching them")
            }
            return field
        }

    /**
     * Any assignment, even null, marks the data decrypted, which latestData checks.
     */
    @IgnoredOnParcel
    internal var decryptedData: String? = null
        set(value) {
            field = value
            isDecrypted = true
        }

    /**
     * A pending edit wins over the decrypted original; with neither, reading throws, and so do the
     * checks below.
     */
    internal val latestData: String?
        get() = if (isNewValueSet) newValue else {
            if (isDecrypted) decryptedData else throw RuntimeException("decryptedData cannot be accessed before decrypting")
        }


    val latestDataEncrypted: String?
        @Keep
        get() = if (isNewValueSet) newValueEncrypted else encryptedData

    val historicDataEncrypted: String?
        @Keep
        get() = if (isNewValueSet) encryptedData else null

    @IgnoredOnParcel
    internal var newValue: String? = null
        set(value) {
            setIsNewDataSet(value)
            field = value
        }

    fun setNewValue(value: String) {
        newValue = value
    }

    /**
     * Assigning null to newValue runs setIsNewDataSet, which sets both flags to true, so the flags
     * must be cleared after it, not before.
     */
    fun resetNewValue() {
        newValue = null
        newValueEncrypted = null
        isNewValueSet = false
        isNewValueEncrypted = false
    }

    /**
     * Goes through latestData, so it throws before decryption unless a new value is set; e.g.
     * setNewValue("") makes isNullOrEmpty true without decrypting.
     */
    fun isNull(): Boolean {
        return latestData == null
    }

    fun isNullOrEmpty(): Boolean {
        return latestData.isNullOrEmpty()
    }

    fun isNullOrBlank(): Boolean {
        return latestData.isNullOrBlank()
    }

    fun isNonEmpty(): Boolean {
        return latestData.isNullOrEmpty().not()
    }

    fun isNonBlank(): Boolean {
        return latestData.isNullOrBlank().not()
    }

    @IgnoredOnParcel
    internal var isDecrypted: Boolean = false

    override fun hashCode(): Int {
        var result = 31 + encryptedData.hashCode()
        result = 31 * result + cipherKeyType.hashCode()
        return result
    }

    /**
     * Equality compares only the ciphertext and key type, the same fields hashCode uses, so an
     * edit changes neither.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecureData) return false
        val secureData = other
        return if (encryptedData != secureData.encryptedData) false else cipherKeyType == secureData.cipherKeyType
    }

    /**
     * Prints the ciphertext only; decrypted and new plaintext values are left out.
     */
    override fun toString(): String {
        return "SecureData(encryptedData=$encryptedData, cipherKeyType=$cipherKeyType)"
    }

    companion object
}
