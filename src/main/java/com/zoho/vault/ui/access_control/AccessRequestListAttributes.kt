/*
 * Describes how an access request list is set up (read from preferences or not, list mode, default
 * title and search hint) and carries it through a Parcel. createFromParcel reads the four fields
 * back in the same order that writeToParcel writes them.
 */
package com.zoho.vault.ui.access_control

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.zoho.vault.ui.common.ListAttributes

@Keep
data class AccessRequestListAttributes(
    val isLoadListAttributesFromPreference: Boolean = false,
    val listMode: Int = 0,
    override val defaultScreenTitleIfAny: String? = null,
    val defaultSearchHintIfAny: String? = null
) : ListAttributes {
    companion object CREATOR : Parcelable.Creator<AccessRequestListAttributes> {
        override fun createFromParcel(parcel: Parcel): AccessRequestListAttributes {
            // The reads must stay in the same order and type sequence as writeToParcel, or fields
            // shift into the wrong slots.
            return AccessRequestListAttributes(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AccessRequestListAttributes?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel stores the Boolean as an Int, so any non-zero value read back in
        // createFromParcel means true.
        parcel.writeInt(if (isLoadListAttributesFromPreference) 1 else 0)
        parcel.writeInt(listMode)
        parcel.writeString(defaultScreenTitleIfAny)
        parcel.writeString(defaultSearchHintIfAny)
    }

}
