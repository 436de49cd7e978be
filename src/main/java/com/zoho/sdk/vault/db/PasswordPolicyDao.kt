/*
 * Room queries over password_policy: observing all rows, looking up one row by id or by the
 * default flag, and clearing the table.
 */
package com.zoho.sdk.vault.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface PasswordPolicyDao : BaseDao<PasswordPolicy> {

    @Query("SELECT * FROM password_policy")
    fun getPoliciesLive(): LiveData<List<PasswordPolicy>>

    /**
     * Returns null when no row matches; getDefaultPolicy also returns null if no row is marked
     * default.
     */
    @Query("SELECT * FROM password_policy WHERE PASSWDRULE_AUTO_ID = :policyId")
    fun getPolicyById(policyId: Long): PasswordPolicy?

    @Query("SELECT * FROM password_policy WHERE ISDEFAULT = true")
    fun getDefaultPolicy(): PasswordPolicy?

    @Query("DELETE FROM password_policy")
    fun deleteAll()


}
