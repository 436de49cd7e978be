/*
 * Chamber rows are stored by Room and parsed from JSON by Gson, with each property mapped to a
 * column and most also mapped to a JSON key. The properties without @SerializedName (sortName,
 * nestedName, nestedChamberId) are filled locally, which ChamberDao.updateNestedParams does
 * together with the parent id and the level. The children list is ignored by Room and only carried
 * in parsed data. Chamber implements ChamberAbstract, and derives id and isShareable from its
 * stored fields instead of keeping them separately.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.SharingLevel
import java.util.ArrayList

/**
 * The indexed columns include the ones ChamberDao filters on, such as the chamber id in
 * getChamberById and the parent id in getChildren.
 */
@Keep
@Entity(
    tableName = DatabaseSchema.CHAMBER_TABLE_NAME,
    indices = [
        Index(DatabaseSchema.CHAMBER_ID.SYNTAX),
        Index(DatabaseSchema.CHAMBER_SHARED.SYNTAX),
        Index(DatabaseSchema.CHAMBER_CHNOTSHARALE.SYNTAX),
        Index(DatabaseSchema.CHAMBER_SORT_NAME.SYNTAX),
        Index(DatabaseSchema.CHAMBER_NESTED_CHAMBER_ID.SYNTAX),
        Index(DatabaseSchema.CHAMBER_PARENTID.SYNTAX)
    ]
)
/**
 * Every constructor parameter has a default, so an instance can be built with no arguments. In
 * that case chamberId holds -1L, parentChamberId is null, and sharingDirection is UNSHARED.
 */
data class Chamber(

    @PrimaryKey
    @SerializedName("chamberid")
    @Expose
    override var chamberId: Long = -1L,

    @SerializedName("chambername")
    @ColumnInfo(name = "chamberName")
    @Expose
    override var name: String = "",

    @ColumnInfo(name = "chamberDesc")
    @SerializedName("description")
    @Expose
    override var description: String = "",

    @SerializedName("chamberuserid")
    @Expose
    override var ownerId: Long = -1L,

    @ColumnInfo(name = "chamberIsChNotSharable")
    @SerializedName("ischconnotsharablesecrets", alternate = ["isChConNotSharableSecrets"])
    @Expose
    override var isNotSharable: Boolean = false,

    @ColumnInfo(name = "chamberShared")
    @SerializedName("isshared")
    @Expose
    override var isShared: Boolean = false,

    @Deprecated(message = "use accessLevel instead")
    @ColumnInfo(name = "chamberSharingLevel")
    @SerializedName("sharinglevel")
    @Expose
    var sharingLevel: SharingLevel? = null,

    @ColumnInfo(name = "chamberAccessLevel")
    @SerializedName("level")
    @Expose
    override var accessLevel: AccessLevel? = null,

    @ColumnInfo(name = "chamberSharingtype")
    @SerializedName("sharingtype")
    @Expose
    override var sharingDirection: SharingDirection = SharingDirection.UNSHARED,

    @SerializedName("secretcount")
    @ColumnInfo(name = "chamberSecretCount")
    @Expose
    override var secretCount: Int = 0,

    @ColumnInfo(name = "chamberSortName")
    var sortName: String = "",

    @ColumnInfo(name = "chamberNestedName")
    override var nestedName: String = "",

    @ColumnInfo(name = "chamberNestedChamberId")
    override var nestedChamberId: String = "",

    @ColumnInfo(name = "chamberLevel")
    @SerializedName("chamLevel")
    @Expose
    override var chamberLevel: Int? = 0,

    @SerializedName("isHaveSubChamber")
    @Expose
    @ColumnInfo(name = "isHaveSubChambers")
    override var isHaveSubChamber: Boolean = false,

    @Ignore
    @SerializedName("children")
    @Expose
    var children: ArrayList<Chamber>? = null,

    @ColumnInfo(name = "chamberParentId")
    @SerializedName("parentchid")
    @Expose
    override var parentChamberId: Long? = null

) : ChamberAbstract {
    // Reads chamberId directly, so id and chamberId can never differ.
    override val id: Long
        get() =chamberId

    // This is the negation of the stored isNotSharable flag, so a row with isNotSharable true
    // reports isShareable false.
    override val isShareable: Boolean
        get() = !isNotSharable
}
