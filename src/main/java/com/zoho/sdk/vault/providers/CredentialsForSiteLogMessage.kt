/*
 * Builds a log line lazily from the SQL text and the query's argument count, leaving out the bound
 * argument values.
 */
package com.zoho.sdk.vault.providers

import androidx.sqlite.db.SupportSQLiteQuery

internal class CredentialsForSiteLogMessage(
    private val sql: String,
    private val sqLiteQuery: SupportSQLiteQuery
) : () -> String {

    override fun invoke(): String {
        return "sql = $sql \n args = ${sqLiteQuery.argCount}"
    }

}
