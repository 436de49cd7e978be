/*
 * Holds list-screen options passed between components as a Parcelable. writeToParcel and Creator
 * must read and write the same fields in the same order, because Parcel reads are positional. Each
 * nullable non-String field is preceded by an int flag, where 0 means null and 1 means a value
 * follows.
 */
package com.zoho.vault.ui.chambers

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.vault.ui.common.ListAttributes
import com.zoho.vault.ui.common.VaultEntityOptions

@Keep
data class ChamberListAttributes(
    @VaultEntityOptions
    val listMode: Int = 0,
    val isTreeStructure: Boolean = true,
    val isFilterNonSharedChambersOnlyForSelection: Boolean? = null,
    val minAccessLevelFilterForSelection: AccessLevel? = null,
    override val defaultScreenTitleIfAny: String? = null,
    val defaultSearchHintIfAny: String? = null,
): ListAttributes {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(listMode)
        out.writeInt(if(isTreeStructure) 1 else 0)
        // The encoding is null → 0, true → 1,1 and false → 1,0, so the reader consumes one or two
        // ints.
        if(isFilterNonSharedChambersOnlyForSelection == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeInt(
                if(isFilterNonSharedChambersOnlyForSelection) 1 else 0
            )
        }

        // The AccessLevel is written by enum constant name, and the reader restores it with
        // valueOf.
        minAccessLevelFilterForSelection?.let {
            out.writeInt(1)
            out.writeString(it.name)
        } ?: kotlin.run { out.writeInt(0) }

        // writeString accepts null, so these need no presence flag.
        out.writeString(defaultScreenTitleIfAny)
        out.writeString(defaultSearchHintIfAny)
    }

    class Creator: Parcelable.Creator<ChamberListAttributes> {
        override fun createFromParcel(parcel: Parcel): ChamberListAttributes {
            // The first two arguments are positional and read listMode and then isTreeStructure,
            // matching the write order.
            return ChamberListAttributes(
                parcel.readInt(),
                parcel.readInt() != 0,
                isFilterNonSharedChambersOnlyForSelection = if(parcel.readInt() == 0) {
                    null
                }
                else {
                    parcel.readInt() != 0
                },
                minAccessLevelFilterForSelection = if(parcel.readInt() != 0) {
                    AccessLevel.valueOf(parcel.readString()!!)
                }
                else {
                    null
                },
                defaultScreenTitleIfAny = parcel.readString(),
                defaultSearchHintIfAny = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<ChamberListAttributes?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChamberListAttributes> = Creator()
    }

}
