/*
 * Extends the password-dependent base DAO with bulk deletion by a list of secret IDs.
 */
package com.zoho.sdk.vault.db

interface FileInfoDao : BaseDaoForPasswordDependentTable<FileInfo> {
    fun deleteBySecretIds(secretIds:List<Long>):Int
}
