/*
 * Room DAO for WebsiteUrl rows, offering only the inherited BaseDao operations.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao

@Dao
interface WebUrlsDao : BaseDao<WebsiteUrl>
