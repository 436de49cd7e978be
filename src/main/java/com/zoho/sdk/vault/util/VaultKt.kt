@file:JvmName("VaultKt")

package com.zoho.sdk.vault.util

import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException

/**
 * Checks if this [Throwable] or any of its causes is an [InvalidProtocolBufferException].
 */
internal fun Throwable.isInvalidProtocolBufferException(): Boolean {
    if (this is InvalidProtocolBufferException) return true
    // Walks the cause chain recursively and returns false once a throwable has no cause.
    return cause?.isInvalidProtocolBufferException() ?: false
}
