/*
 * Maps one folder, or chamber, to a row of the Room table folder and to Gson input whose key may
 * arrive as chamberId or id. The id and isShareable getters derive from stored columns, and a
 * ChamberAbstract can be copied in through the secondary constructor.
 */
package com.zoho.sdk.vault.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.SharingDirection

/**
 * With autoGenerate off, every row needs chamberId set by the caller; otherwise it keeps -1.
 */
@Entity(tableName = "folder")
data class Folder(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "id")
    @SerializedName("chamberId", alternate = ["id"])
    override var chamberId: Long = -1,
    @ColumnInfo(name = "name")
    override var name: String = "",
    @ColumnInfo(name = "nested_name")
    override var nestedName: String = "",
    @ColumnInfo(name = "nested_id")
    override var nestedChamberId: String = "",
    @ColumnInfo(name = "description")
    override var description: String = "",
    @ColumnInfo(name = "owner_id")
    override var ownerId: Long = -1,
    @ColumnInfo(name = "is_non_shareable")
    override var isNotSharable: Boolean = false,
    @ColumnInfo(name = "is_shared")
    override var isShared: Boolean = false,
    @ColumnInfo(name = "access_level")
    override var accessLevel: AccessLevel? = null,
    @ColumnInfo(name = "sharing_direction")
    override var sharingDirection: SharingDirection = SharingDirection.UNSHARED,
    @ColumnInfo(name = "secret_count")
    override var secretCount: Int = 0,
    @ColumnInfo(name = "chamber_level")
    override var chamberLevel: Int? = 0,
    @ColumnInfo(name = "have_sub_chamber")
    override var isHaveSubChamber: Boolean = false,
    @ColumnInfo(name = "parent_chamber_id")
    override var parentChamberId: Long? = null,
    @ColumnInfo(name = "expand_status")
    override var expandStatus: Int = 0,
    @ColumnInfo(name = "is_hidden")
    var isHidden: Boolean = false,
    @ColumnInfo(name = "is_expand_status_mapped_to_search")
    override var isExpandStatusMappedToSearch: Boolean = false,
) : CollapsibleFolder {

    // Reads chamberId each time, so the two never differ.
    override val id
        get() = chamberId

    // Inverts isNotSharable: a stored is_non_shareable of false reads here as true.
    override val isShareable: Boolean
        get() = !isNotSharable

    // Arguments bind by position to the first fourteen parameters, so reordering them shifts
    // values silently; expandStatus, isHidden and isExpandStatusMappedToSearch stay 0, false,
    // false.
    constructor(folder: ChamberAbstract) : this(
        folder.chamberId, folder.name, folder.nestedName, folder.nestedChamberId, folder.description,
        folder.ownerId, folder.isNotSharable, folder.isShared, folder.accessLevel, folder.sharingDirection,
        folder.secretCount, folder.chamberLevel, folder.isHaveSubChamber, folder.parentChamberId
    )
}
