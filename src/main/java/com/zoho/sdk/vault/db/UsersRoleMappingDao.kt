/*
 * Room DAO for user-role mapping rows, with only the inherited BaseDao operations.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao

@Dao
interface UsersRoleMappingDao : BaseDao<UserRoleMapping>
