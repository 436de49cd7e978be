/*
 * Carries a secret's name, username, password and optional URL across Android Parcel boundaries.
 * writeToParcel and CREATOR must keep the same four-string order, since the fields are read back
 * by position, not by name.
 */
package com.zoho.sdk.vault.autofill.model

import android.os.Parcel
import android.os.Parcelable

data class BasicSecretDetailsParcelable (
    var secretName: String = "",
    var username: String = "",
    var password: String = "",
    var url: String? = null
): Parcelable {
    override fun describeContents() = 0

    /**
     * The write order here must match createFromParcel; only url may be written as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(secretName)
        writeString(username)
        writeString(password)
        writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BasicSecretDetailsParcelable> {
            override fun createFromParcel(source: Parcel) = BasicSecretDetailsParcelable(
                secretName = source.readString()!!,
                username = source.readString()!!,
                password = source.readString()!!,
                url = source.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<BasicSecretDetailsParcelable>(size)
        }
    }

    /**
     * Only secretName is printed; username, password and url are left out of the string.
     */
    override fun toString() = "BasicSecretDetailsParcelable{" +
    "secretName='" + secretName + '\'' +
    '}'
}
