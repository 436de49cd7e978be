/*
 * Holds a file's bytes with its MIME type and name, and overrides equality so instances with the
 * same content compare equal.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import java.util.Arrays

@Keep
data class FileContent(
    val mimeType: String,
    val byteArray: ByteArray,
    val fileName: String
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FileContent
        if (mimeType != other.mimeType) return false
        if (!Arrays.equals(byteArray, other.byteArray)) return false
        if (fileName != other.fileName) return false
        return true
    }

    /**
     * Combines the three fields with multiplier 31 and hashes the array by content, so instances
     * that equals treats as equal get equal hashes.
     */
    override fun hashCode(): Int {
        var result = mimeType.hashCode()
        result = 31 * result + Arrays.hashCode(byteArray)
        result = 31 * result + fileName.hashCode()
        return result
    }
}
