/*
 * Data access for SecretDatum rows that adds bulk deletion by secret ids.
 */
package com.zoho.sdk.vault.db

public interface SecretDataDao : BaseDaoForPasswordDependentTable<SecretDatum> {

    public fun deleteBySecretIds(secretIds: List<Long>): Int
}
