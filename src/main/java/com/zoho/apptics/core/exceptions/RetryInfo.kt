/*
 * Holds a retry count and first and last attempt timestamps, each nullable.
 */
package com.zoho.apptics.core.exceptions

internal data class RetryInfo(val retryCount: Int?, val firstAttemptTimestamp: Long?, val lastAttemptTimestamp: Long?)
