/*
 * Kinds of trash action whose outcome TrashOperationResult reports.
 */
package com.zoho.sdk.vault.model

enum class TrashOperation {
    MOVE_TO_TRASH,
    RESTORE_FROM_TRASH,
    DELETE,
    EMPTY_TRASH,
}
