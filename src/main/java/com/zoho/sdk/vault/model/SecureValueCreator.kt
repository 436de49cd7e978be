/*
 * Rebuilds a SecureValue from a Parcel and allocates empty arrays of it for the Parcelable
 * framework.
 */
package com.zoho.sdk.vault.model

import android.os.Parcel
import android.os.Parcelable

class SecureValueCreator : Parcelable.Creator<SecureValue> {
    override fun createFromParcel(source: Parcel): SecureValue {
        return SecureValue(
            source.readString()!!,
            source.readInt() != 0,
        )
    }

    override fun newArray(size: Int): Array<SecureValue?> {
        return arrayOfNulls(size)
    }
}
