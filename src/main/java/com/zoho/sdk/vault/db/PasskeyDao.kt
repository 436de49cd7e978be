/*
 * Adds a suspending passkey count and a bulk delete by secret ids that returns an Int.
 */
package com.zoho.sdk.vault.db

interface PasskeyDao : BaseDaoForPasswordDependentTable<Passkey> {

    suspend fun getPasskeyCount(): Int

    fun deleteBySecretIds(secretIds: List<Long>) : Int
}
