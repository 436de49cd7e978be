/*
 * Lazily builds a log line listing the SQL arguments, each rendered by toString and separated by
 * commas.
 */
package com.zoho.sdk.vault.providers

private class SqlArgsLogMessage(private val argumentArrayList: ArrayList<Any>): Function0<String> {
    override fun invoke(): String {
        return "sql args = ${argumentArrayList.joinToString(",")}"
    }
}
