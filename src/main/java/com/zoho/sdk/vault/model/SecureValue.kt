/*
 * Holds one secret field value: the encrypted text and shareable flag travel through JSON and
 * Parcel, while the other fields are set in code. SecureValueCreator rebuilds an instance from the
 * two values that writeToParcel writes.
 */
package com.zoho.sdk.vault.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class SecureValue(
    @Expose
    @SerializedName("encryptedData")
    var encryptedData: String,

    @Expose
    @SerializedName("isShareable")
    var isShareable: Boolean = false
) : Parcelable {

    internal var decryptedData: String? = null
    internal var isCustomField: Boolean = false
    var newValue: String? = null
    internal var newValueEncrypted: String? = null
    internal var isPii: Boolean = true
    internal var isMaskAllowed: Boolean = true
    internal var type: FieldType = FieldType.PASSWORD
    internal var lable: String = ""
    internal var secretId: Long = -1L
    internal var secretName:String =""
    internal var accessLevel:AccessLevel = AccessLevel.NOT_ASSIGNED
    internal var isReadOnly = true

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order matters: the creator reads the string first, then the int, where any non-zero value
     * means shareable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encryptedData)
        parcel.writeInt(if (isShareable) 1 else 0)

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SecureValue> = SecureValueCreator()
    }
}
