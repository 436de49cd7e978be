/*
 * Room DAO for secret URL rows that reuses the password-dependent base DAO's queries unchanged.
 */
package com.zoho.sdk.vault.db

import androidx.room.Dao

@Dao
interface SecretUrlDao : BaseDaoForPasswordDependentTable<SecretUrl> {

}
