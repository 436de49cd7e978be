/*
 * Deletes the chamber hierarchy rows for the given chamber ids and returns the count that the DAO
 * reports.
 */
package com.zoho.sdk.vault.providers

internal class DeleteChamberHierarchyByIds(
    private val provider: ChamberProvider
) : (List<Long>) -> Int {

    override fun invoke(subListToDelete: List<Long>): Int {
        return provider.vaultDb.chamberHierarchy().deleteByChamberIds(subListToDelete)
    }
}
