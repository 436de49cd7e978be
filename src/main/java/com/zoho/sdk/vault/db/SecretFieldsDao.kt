/*
 * Room DAO for SecretField rows, taking its operations from BaseDao.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao

@Dao
interface SecretFieldsDao : BaseDao<SecretField>
