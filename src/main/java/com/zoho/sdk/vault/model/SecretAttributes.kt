/*
 * Holds the filter and paging options for a secrets query and carries them across Android Parcels.
 * writeToParcel emits the fields in a fixed order, and Creator.createFromParcel reads them back in
 * exactly that order, so adding, removing or reordering a field means changing both together.
 * Nullable values are written as an int flag (0 for null, or 1 followed by the value), enums as
 * their constant names and booleans as 0 or 1.
 */
package com.zoho.sdk.vault.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.zoho.sdk.vault.interfaces.BaseAttributes
import java.net.URL
import java.util.HashSet

/**
 * isSearch defaults to whether searchString was non-null at construction; assigning searchString
 * afterwards does not update it.
 */
@Keep
data class SecretAttributes constructor(
    var searchUrl: URL? = null,
    var rpId: String? = null,
    val credentialIds: HashSet<String>? = null,
    var secretFilter: SecretFilter = SecretFilter.ALL,
    var secretTypeId: Long? = null,
    var chamberId: Long? = null,
    var minAccessLevelFilter: AccessLevel? = null,
    var isRequireCheckedOutIfAccessControlEnabled: Boolean = false,
    override var searchString: String? = null,
    override var isSearch: Boolean = searchString !== null,
    override var isOnline: Boolean = true,
    override var pageCount: Int = 0
) : BaseAttributes {
    val isTrash: Boolean
        get() = secretFilter == SecretFilter.TRASHED

    /**
     * True when either searchUrl or rpId is set.
     */
    override val hasAttributeUnsupportedByApi: Boolean get() =
        searchUrl != null || rpId != null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(searchUrl)
        parcel.writeString(rpId)
        // A set is written as flag 1, its size, then each element, so {"a","b"} becomes 1, 2, "a",
        // "b" in iteration order; a null set is only 0.
        if (credentialIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(credentialIds!!.size)
            for (credentialId in credentialIds!!) {
                parcel.writeString(credentialId)
            }
        }
        // Stored by constant name, so the reader's valueOf throws IllegalArgumentException if that
        // name is missing from the enum.
        parcel.writeString(secretFilter.name)
        if (secretTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(secretTypeId!!.toLong())
        }
        // Example: chamberId 42 writes 1 then 42L; null writes only 0, and the reader consumes a
        // long only after it sees 1.
        if (chamberId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(chamberId!!.toLong())
        }
        if (minAccessLevelFilter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(minAccessLevelFilter!!.name)
        }

        parcel.writeInt(if (isRequireCheckedOutIfAccessControlEnabled) 1 else 0)
        parcel.writeString(searchString)
        parcel.writeInt(if (isSearch) 1 else 0)
        parcel.writeInt(if (isOnline) 1 else 0)
        parcel.writeInt(pageCount)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SecretAttributes> = Creator()
    }

    class Creator : Parcelable.Creator<SecretAttributes> {
        override fun createFromParcel(parcel: Parcel): SecretAttributes {
            // Each read must mirror writeToParcel step for step, because one skipped or extra read
            // shifts every later field.
            val searchUrl = parcel.readSerializable() as URL?
            val rpId = parcel.readString()
            val credentialIds = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                // Sized to the written count; each element is asserted non-null, so a null string
                // in the parcel throws here.
                HashSet<String>(size).apply {
                    repeat(size) {
                        add(parcel.readString()!!)
                    }
                }
            }
            val secretFilter = SecretFilter.valueOf(parcel.readString()!!)
            val secretTypeId = if (parcel.readInt() == 0) null else parcel.readLong()
            val chamberId = if (parcel.readInt() == 0) null else parcel.readLong()
            val minAccessLevelFilter = if (parcel.readInt() == 0) null else AccessLevel.valueOf(parcel.readString()!!)
            val isRequireCheckedOutIfAccessControlEnabled = parcel.readInt() != 0
            val searchString = parcel.readString()
            val isSearch = parcel.readInt() != 0
            val isOnline = parcel.readInt() != 0
            val pageCount = parcel.readInt()
            return SecretAttributes(
                searchUrl,
                rpId,
                credentialIds,
                secretFilter,
                secretTypeId,
                chamberId,
                minAccessLevelFilter,
                isRequireCheckedOutIfAccessControlEnabled,
                searchString,
                isSearch,
                isOnline,
                pageCount
            )
        }

        override fun newArray(size: Int): Array<SecretAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
