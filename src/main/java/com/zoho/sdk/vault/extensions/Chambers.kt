/*
 * Extension helpers that turn a flat chamber list into a parent/child tree, flatten that tree back
 * into depth-first order while filling derived path strings, and answer access questions for the
 * current user. getAsTreeStructured links each chamber into its parent's children list and returns
 * the roots. getFlattenedChambersWithTreeData walks those roots through addThisLevel, which fills
 * sortName, nestedName, nestedChamberId and chamberLevel from the parent's values. The ancestor
 * helpers later split nestedChamberId and nestedName on "/", so they need those fields filled
 * first. Expand state is an Int in which -1 means collapsed.
 */
package com.zoho.sdk.vault.extensions

import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.ChamberAbstract
import com.zoho.sdk.vault.db.ChambersExpandStatusEntry
import com.zoho.sdk.vault.db.Collapsible
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.db.Folder
import com.zoho.sdk.vault.db.FreshChambersEntry
import com.zoho.sdk.vault.interfaces.AppState
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.util.Util

/**
 * One entry per chamber, keyed only by its chamberId, in list order.
 */
fun List<Chamber>.getFreshChamberEntries(): List<FreshChambersEntry> = map { FreshChambersEntry(chamberId = it.chamberId) }

fun CollapsibleFolder.collapse(chamberProvider: ChamberProvider) {
    // The provider call runs on Util.bgThread, so it may happen after this function returns; the
    // chamber's isExpandStatusMappedToSearch flag is passed along with its id.
    Util.bgThread { chamberProvider.collapseChamber(chamberId, isExpandStatusMappedToSearch) }
}

fun CollapsibleFolder.expand(chamberProvider: ChamberProvider) {
    Util.bgThread { chamberProvider.expandChamber(chamberId, isExpandStatusMappedToSearch) }
}

internal fun Collapsible.isExpanded(): Boolean {
    // Any value other than -1 counts as expanded; getDefaultChamberExpandStateEntry writes only 1
    // or -1.
    return expandStatus != -1
}

internal fun List<Chamber>.getDefaultChamberExpandStateEntry(appState: AppState): List<ChambersExpandStatusEntry> {
    val chambersExpandedFlag = appState.isChambersExpandedByDefault
    return map {
        // When chambers start collapsed, every chamber with a parentChamberId is hidden and roots
        // stay visible; when they start expanded, nothing is hidden and expandStatus is 1.
        ChambersExpandStatusEntry(
            chamberId = it.chamberId,
            expandStatus = if (chambersExpandedFlag) 1 else -1,
            isHidden = !chambersExpandedFlag && it.parentChamberId != null)
    }
}

fun List<Chamber>.getAsTreeStructured(): List<Chamber> {
    // Keyed by chamberId, so a duplicate id keeps the last chamber; the values are the caller's
    // own objects, so the children lists below are attached to them.
    val rootChamberList = this.associateBy { it.chamberId }
    rootChamberList.forEach { (_, thisChamber) ->
        if (thisChamber.parentChamberId != null) { // For all child folders
            // A child whose parent is not in this list stays unlinked and is returned as a root
            // below.
            val parentFolder = rootChamberList[thisChamber.parentChamberId]
            if (parentFolder != null) { // Parent folder is not filtered from out
                // An existing children list is appended to, not replaced.
                if (parentFolder.children == null) {
                    parentFolder.children = arrayListOf(thisChamber)
                } else {
                    parentFolder.children!!.add(thisChamber)
                }
            }
        }
    }
    // Roots are chambers with no parent or whose parent is absent here; e.g. ids 1, 2 (parent 1)
    // and 3 (parent 9) give [1, 3], with 2 inside 1's children.
    return rootChamberList.filterValues {
        it.parentChamberId == null || rootChamberList[it.parentChamberId] == null
    }.values.toList()
}

/**
 * Expects root chambers; each root starts at level 0 with empty parent strings, so its derived
 * values begin with itself.
 */
fun List<Chamber>.getFlattenedChambersWithTreeData(isOldApi: Boolean): List<Chamber> {
    val finalChamberList = arrayListOf<Chamber>()
    this.forEach { chamber ->
        addThisLevel(
            finalChamberList,
            chambersToAdd = arrayListOf(chamber),
            parentSortName = "",
            parentNestedName = "",
            parentChamberNestedChamberId = "",
            parentChamberId = chamber.parentChamberId,
            currentChamberLevel = 0,
            isOldApi = isOldApi
        )
    }

    return finalChamberList
}

fun addThisLevel(
    finalChamberList: ArrayList<Chamber>,
    chambersToAdd: List<Chamber>,
    parentSortName: String,
    parentNestedName: String,
    parentChamberNestedChamberId: String,
    parentChamberId: Long?,
    currentChamberLevel: Int,
    isOldApi: Boolean,
) {
    // Pre-order walk: each chamber is added before its children, so every subtree directly follows
    // its root in finalChamberList.
    chambersToAdd.forEach { thisChamber ->
        if (thisChamber.sortName.isEmpty()) {
            thisChamber.sortName = thisChamber.computeSortNamed(parentSortName)
        }

        if (thisChamber.nestedName.isEmpty()) {
            thisChamber.nestedName = thisChamber.computeNestedName(parentNestedName)
        }

        if (thisChamber.nestedChamberId.isEmpty()) {
            thisChamber.nestedChamberId = thisChamber.computeNestedChamberId(parentChamberNestedChamberId)
        }

        // For the old API, isHaveSubChamber comes from the linked children, and an unset
        // accessLevel falls back to the sharing level's one.
        if (isOldApi) {
            thisChamber.isHaveSubChamber = !thisChamber.children.isNullOrEmpty()
            if (thisChamber.accessLevel == null) {
                thisChamber.accessLevel = thisChamber.sharingLevel?.accessLevel
            }
        }

        // The level is always overwritten: 0 for roots, 1 for their children, and so on.
        thisChamber.chamberLevel = currentChamberLevel
        finalChamberList.add(thisChamber)

        // For child folders of this subFolder
        if (thisChamber.children != null) {
            // Children get this chamber's just-derived strings as their parent prefixes.
            addThisLevel(
                finalChamberList,
                thisChamber.children!!,
                thisChamber.sortName,
                thisChamber.nestedName,
                thisChamber.nestedChamberId,
                parentChamberId = thisChamber.chamberId,
                currentChamberLevel + 1,
                isOldApi
            )
        }
    }
}

fun ChamberAbstract.computeNestedChamberId(parentChamberNestedChamberId: String): String {
    // Padding to 19 digits, the digit count of Long.MAX_VALUE, gives fixed-width segments; e.g. id
    // 42 under id 7 gives 0000000000000000007/0000000000000000042.
    val thisIdPadded = this.chamberId.toString().padStart(19, '0')
    return if (parentChamberNestedChamberId.isBlank()) {
        thisIdPadded
    } else {
        "${parentChamberNestedChamberId}/${thisIdPadded}"
    }
}

fun ChamberAbstract.computeNestedChamberId(allParentIds: List<Long>): String {
    val mutableList = allParentIds.toMutableList()
    mutableList.add(chamberId)
    // Same format as the string overload, built from the ancestor ids in the given order followed
    // by this chamber's own id.
    return mutableList.joinToString("/") { it.toString().padStart(19, '0') }
}

fun ChamberAbstract.getAllParentChamberIds(): List<Long> {
    return if (nestedChamberId.isEmpty()) {
        return arrayListOf()
    } else {
        // Drops the last segment, this chamber's own id; toLong accepts the leading zeros, so the
        // padded example above gives [7].
        nestedChamberId.split("/").dropLast(1).map {
            it.toLong()
        }
    }
}

fun ChamberAbstract.isChildAtSomeLevelOf(parentChamberIdOfSomeLevel: Long): Boolean {
    // Matches the direct parent even when nestedChamberId is empty, otherwise any ancestor
    // recorded in nestedChamberId.
    return ((parentChamberId != null) && (parentChamberId == parentChamberIdOfSomeLevel)) ||
            getAllParentChamberIds().contains(parentChamberIdOfSomeLevel)
}

fun ChamberAbstract.getAllParentNames(): List<String> {
    return if (nestedName.isEmpty()) {
        return arrayListOf()
    } else {
        // Drops this chamber's own name; splitting on "/" treats any slash inside a name as a
        // separator too.
        nestedName.split("/").dropLast(1)
    }
}

/**
 * @return The Chamber Path
 */
fun ChamberAbstract.getPath(): String {
    // Only ancestor names are joined, so a root gives an empty string; e.g. nestedName
    // Work/Tax/2020 gives Work/Tax.
    return this.getAllParentNames().joinToString("/")
}

fun ChamberAbstract.computeSortNamed(parentSortName: String): String {
    return if (parentSortName.isBlank()) {
        // Lowercased names joined by single spaces; e.g. parent sort name "work" plus name Tax
        // gives "work tax".
        this.name.lowercase()
    } else {
        "$parentSortName ${this.name.lowercase()}"
    }
}

fun ChamberAbstract.computeSortNamed(allParentChamberNames: List<String>): String {
    val mutableList = allParentChamberNames.toMutableList()
    mutableList.add(name)
    // List form of the same rule: ancestor names plus this name, each lowercased, joined with
    // single spaces.
    return mutableList.joinToString(" ") { it.lowercase() }
}

fun ChamberAbstract.computeNestedName(parentNestedName: String): String {
    return if (parentNestedName.isBlank()) {
        // A blank parent means a root, whose nested name is its plain name with case kept.
        name
    } else {
        "$parentNestedName/$name"
    }
}

fun ChamberAbstract.computeNestedName(allParentChamberNames: List<String>): String {
    val mutableList = allParentChamberNames.toMutableList()
    mutableList.add(name)
    // List form of the same rule: ancestor names plus this name, joined with "/".
    return mutableList.joinToString("/")
}

/**
 * The owner always passes; anyone else needs the chamber shared in either direction and exactly
 * MANAGE.
 */
internal fun ChamberAbstract.isManageAccessForMe(currentUser: CurrentUser): Boolean = when (isMine(currentUser.userId)) {
    true -> true
    else -> {
        val isShared = sharingDirection == SharingDirection.SHARED_TO_ME || sharingDirection == SharingDirection.SHARED_BY_ME
        val isManageAccess = accessLevel == AccessLevel.MANAGE
        val isCheckedOut = isCheckedOutIfNeeded()
        isShared && isManageAccess && isCheckedOut
    }
}

internal fun ChamberAbstract.isModifyAccessForMe(currentUser: CurrentUser): Boolean = when (isMine(currentUser.userId)) {
    true -> true
    else -> {
        val isShared = sharingDirection == SharingDirection.SHARED_TO_ME || sharingDirection == SharingDirection.SHARED_BY_ME
        // Each check accepts its own level and every level above it, so MANAGE also grants modify.
        val isManageAccess = accessLevel == AccessLevel.MANAGE
        val isModifyAccess = accessLevel == AccessLevel.MODIFY
        val isCheckedOut = isCheckedOutIfNeeded()
        isShared && (isManageAccess || isModifyAccess) && isCheckedOut
    }
}

internal fun ChamberAbstract.isViewAccessForMe(currentUser: CurrentUser): Boolean = when (isMine(currentUser.userId)) {
    true -> true
    else -> {
        val isShared = sharingDirection == SharingDirection.SHARED_TO_ME || sharingDirection == SharingDirection.SHARED_BY_ME
        val isManageAccess = accessLevel == AccessLevel.MANAGE
        val isModifyAccess = accessLevel == AccessLevel.MODIFY
        val isViewAccess = accessLevel == AccessLevel.VIEW
        val isCheckedOut = isCheckedOutIfNeeded()
        isShared && (isManageAccess || isModifyAccess || isViewAccess) && isCheckedOut
    }
}

/**
 * Widest check: ONE_CLICK or any higher level passes for a shared chamber.
 */
internal fun ChamberAbstract.isOneClickAccessForMe(currentUser: CurrentUser): Boolean = when (isMine(currentUser.userId)) {
    true -> true
    else -> {
        val isShared = sharingDirection == SharingDirection.SHARED_TO_ME || sharingDirection == SharingDirection.SHARED_BY_ME
        val isManageAccess = accessLevel == AccessLevel.MANAGE
        val isModifyAccess = accessLevel == AccessLevel.MODIFY
        val isViewAccess = accessLevel == AccessLevel.VIEW
        val isOneClickAccess = accessLevel == AccessLevel.ONE_CLICK
        val isCheckedOut = isCheckedOutIfNeeded()
        isShared && (isManageAccess || isModifyAccess || isViewAccess || isOneClickAccess) && isCheckedOut
    }
}

/**
 * Ownership depends only on ownerId, not on sharing direction or access level.
 */
fun ChamberAbstract.isMine(currentUserId: Long) = this.ownerId == currentUserId

/**
 * copy() gives a new instance with the same property values.
 */
fun Folder.getClone() = copy()

fun ChamberAttributes.getClone() = copy()

// Check-out is never required, so every chamber counts as checked out
fun ChamberAbstract.isCheckedOutIfNeeded(): Boolean = true
