/*
 * Holds a folder-creation payload whose constructor fields map to Gson keys such as chambername
 * and parentchid, and lets it travel between Android components as a Parcelable. writeToParcel and
 * createFromParcel must use the same order: name, description, the id list, the parent id, then
 * three nullable booleans. Each boolean is written as a presence flag followed by its value.
 * reEncryptedSecretValues is never written to the parcel, so an instance rebuilt from a parcel has
 * it null.
 */
package com.zoho.sdk.vault.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
public data class NewFolderInfo (
    @Expose
    @SerializedName("chambername")
    val name: String = "",
    @Expose
    @SerializedName("chamberdesc")
    val description: String? = null,
    @Expose
    @SerializedName("chambersecrets")
    val chamberSecretIds: List<String>?= null,
    @Expose
    @SerializedName("parentchid")
    val parentChamberId: String?= null,
    @Expose
    @SerializedName("clonesharing")
    val isCloneSharing: Boolean?= null,
    @Expose
    @SerializedName("isparentowner")
    val isParentChamberOwnerByDefaultOwner: Boolean?= null,
    @Expose
    @SerializedName("sharetoowner")
    val isShareToParentChamberOwner: Boolean?= null
): Parcelable {
    /**
     * Declared in the body, so it falls outside data-class equals and copy, and writeToParcel
     * skips it.
     */
    @Expose
    @SerializedName("secrets")
    var reEncryptedSecretValues: List<ReEncryptedSecretValues>?= null


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeStringList(chamberSecretIds)
        parcel.writeString(parentChamberId)
        // Nullable Boolean encoding: 0 means null, and 1 is followed by 1 for true or 0 for false;
        // for example, false writes 1,0 and null writes the single 0.
        if(isCloneSharing == null) parcel.writeInt( 0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCloneSharing) 1 else 0)
        }
        if(isParentChamberOwnerByDefaultOwner == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isParentChamberOwnerByDefaultOwner) 1 else 0)
        }
        if(isShareToParentChamberOwner == null ) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isShareToParentChamberOwner) 1 else 0)
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewFolderInfo> {
        override fun createFromParcel(parcel: Parcel): NewFolderInfo {
            // Reads in exactly the write order, and each flag decides whether a second int is
            // read, so any mismatch shifts every later field. Kotlin evaluates arguments left to
            // right, which keeps the reads in sequence.
            return NewFolderInfo(
                name = parcel.readString()!!,
                description = parcel.readString(),
                chamberSecretIds = parcel.createStringArrayList(),
                parentChamberId = parcel.readString(),
                isCloneSharing = if(parcel.readInt() == 0) null else (parcel.readInt() != 0),
                isParentChamberOwnerByDefaultOwner = if(parcel.readInt() == 0) null else (parcel.readInt() != 0),
                isShareToParentChamberOwner = if(parcel.readInt() == 0) null else (parcel.readInt() != 0)
            )
        }

        /**
         * Part of the Creator contract; it returns an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<NewFolderInfo?> {
            return arrayOfNulls(size)
        }
    }
}
