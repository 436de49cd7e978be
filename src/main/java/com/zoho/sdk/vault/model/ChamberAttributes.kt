/*
 * Holds the options for listing chambers (tree nesting, expand/collapse, a non-shared-only filter,
 * an optional minimum access level, search text, online mode and page count) and flattens them
 * into an Android Parcel and back. A Parcel carries no field names, so writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order.
 */
package com.zoho.sdk.vault.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.zoho.sdk.vault.interfaces.BaseAttributes

/**
 * isSearch defaults to whether a search string was given, so ChamberAttributes(searchString = "x")
 * yields isSearch = true, but either field can be changed on its own afterwards.
 */
@Keep
data class ChamberAttributes(var isNestedStructure: Boolean = true,
                             var isExpandCollapseSupportedInTreeStructure: Boolean = true,
                             var isFilterNonSharedChambersOnly: Boolean = false,
                             var minAccessLevelFilter: AccessLevel? = null,
                             override var searchString: String? = null,
                             override var isSearch: Boolean = searchString != null,
                             override var isOnline: Boolean  = true,
                             override var pageCount: Int = 0): BaseAttributes, Parcelable
{
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any non-zero
        // int as true.
        out.writeInt(if(isNestedStructure) 1 else 0)
        out.writeInt(if(isExpandCollapseSupportedInTreeStructure) 1 else 0)
        out.writeInt(if(isFilterNonSharedChambersOnly) 1 else 0)
        // A marker int comes first so that a null filter survives the round trip; otherwise the
        // enum is stored by name and restored with valueOf.
        if(minAccessLevelFilter == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(minAccessLevelFilter!!.name)
        }
        out.writeString(searchString)
        out.writeInt(if(isSearch) 1 else 0)
        out.writeInt(if(isOnline) 1 else 0)
        out.writeInt(pageCount)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<ChamberAttributes> = object : Parcelable.Creator<ChamberAttributes> {
            override fun createFromParcel(parcel: Parcel): ChamberAttributes {
                // Constructor arguments are read positionally, in exactly the order writeToParcel
                // wrote them.
                return ChamberAttributes(parcel.readInt() != 0,
                                         parcel.readInt() != 0,
                                         parcel.readInt() != 0,
                                         if(parcel.readInt() == 0) null else AccessLevel.valueOf(parcel.readString()!!),
                                         parcel.readString(),
                                         parcel.readInt() != 0,
                                         parcel.readInt() != 0,
                                         parcel.readInt())
            }

            override fun newArray(size: Int): Array<ChamberAttributes?> {
                return arrayOfNulls(size)
            }
        }
    }
}
