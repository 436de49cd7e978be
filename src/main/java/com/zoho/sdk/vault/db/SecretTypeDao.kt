/*
 * Room queries over secret_type, several of which join each type to its field rows through
 * SecretTypeWithFields. Queries that return that relation run inside @Transaction, so the type row
 * and its field rows are read together.
 */
package com.zoho.sdk.vault.db

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface SecretTypeDao : BaseDao<SecretType> {
    /**
     * The parameter is named secretId, but it is matched against secret_type_id.
     */
    @Transaction
    @Query("SELECT * FROM secret_type WHERE secret_type_id = :secretId")
    fun getSecretTypeById(secretId: Long): SecretTypeWithFields

    @Query("DELETE FROM secret_type")
    fun deleteAll()

    @Query("SELECT name FROM secret_type WHERE secret_type_id = :secretTypeId")
    fun getSecretTypeNameLive(secretTypeId: Long): LiveData<String>?

    @Query("SELECT EXISTS (SELECT 1 FROM secret_type WHERE secret_type_id = :secretTypeId AND status = 1)")
    fun isEnabled(secretTypeId: Long): Boolean

    /**
     * Returns enabled types with non-internal ones first, since is_internal 0 sorts before 1. Ties
     * are then ordered by name using the default case-sensitive collation.
     */
    @Transaction
    @Query("SELECT * FROM secret_type where status=1 order by is_internal ASC, name ASC")
    fun getSecretTypesLive(): LiveData<List<SecretTypeWithFields>>

    /**
     * Paged enabled, non-internal types sorted by name ignoring case, so "bank" and "Bank" end up
     * next to each other.
     */
    @Transaction
    @Query("SELECT * FROM secret_type WHERE is_internal = 0 AND status = 1 ORDER BY name COLLATE NOCASE ASC")
    fun enabledNonInternalSecretTypes(): DataSource.Factory<Int, SecretType>

    /**
     * The web type name is a compile-time constant that is inlined into the SQL text.
     */
    @Transaction
    @Query("SELECT * FROM secret_type WHERE name = '${Constants.SECRET_TYPE_WEB}'")
    fun getWebSecretType(): SecretTypeWithFields

    /**
     * Counts only enabled types; disabled rows are not included.
     */
    @Query("SELECT COUNT(secret_type_id) FROM secret_type WHERE status = 1")
    fun enabledSecretTypeCount(): Int
}
