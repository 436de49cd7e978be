/*
 * Outcome of a trash action, splitting password ids into processed and unprocessed lists, both
 * empty by default.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

@Keep
data class TrashOperationResult(
    val trashOperation: TrashOperation,
    val processedPasswordIds: List<Long> = emptyList(),
    val unprocessedPasswordIds: List<Long> = emptyList(),
)
