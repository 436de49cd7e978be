/*
 * Streams an attachment's input into a file in chunks sized by the caller's buffer, then closes
 * both streams.
 */
package com.zoho.apptics.feedback.ui

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Single responsibility: copies the attachment input stream into the given file.
 */
internal class AttachmentCopier(
    private val file: File, private val input: InputStream, private val buffer: ByteArray
) {
    suspend fun copy() {
        val output = FileOutputStream(file)
        var length = input.read(buffer)
        // The loop ends when read returns -1 at end of stream, or 0.
        while (length > 0) {
            output.write(buffer, 0, length)
            length = input.read(buffer)
        }
        input.close()
        output.close()
    }
}
