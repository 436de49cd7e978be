/*
 * Ignores the JSON element it is given. It adjusts the children of each folder, deletes those
 * folders from the local database and then recomputes the expand/collapse state.
 */
package com.zoho.sdk.vault.providers

import com.google.gson.JsonElement

internal class DeleteFoldersAction(
    private val folderIds: Iterable<Long>,
    private val provider: ChamberProvider
) : (JsonElement?) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") element: JsonElement?) {
        // The children are adjusted first, while the folder rows still exist locally.
        folderIds.forEach {
            provider.adjustNestedPropertiesOfChildren(it)
        }
        provider.vaultDb.chambers().deleteByIds(folderIds.toList())
        provider.recomputeExpandCollapseState()
    }
}
