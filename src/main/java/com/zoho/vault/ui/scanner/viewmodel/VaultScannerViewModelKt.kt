@file:JvmName("VaultScannerViewModelKt")

package com.zoho.vault.ui.scanner.viewmodel

import android.graphics.Bitmap
import georegression.struct.point.Point2D_F64

/**
 * The four image corners clockwise from top-left, so a crop with these points keeps the whole
 * bitmap; a 640x480 bitmap gives (0,0), (640,0), (640,480), (0,480).
 */
internal val Bitmap.noCropCropPoints: List<Point2D_F64>
    get() {
        return listOf(
            Point2D_F64(0.0, 0.0),
            Point2D_F64(this.width.toDouble(), 0.0),
            Point2D_F64(this.width.toDouble(), this.height.toDouble()),
            Point2D_F64(0.0, this.height.toDouble())
        )
    }

/**
 * Case-insensitive, so "scan.JPEG" is kept as is while "scan" and "scan.png" get ".jpg" appended.
 */
internal fun String.addImageExtension(): String {
    return if (this.endsWith(".jpg", ignoreCase = true) || this.endsWith(".jpeg", ignoreCase = true))
        this
    else
        "$this.jpg"
}

/**
 * Case-insensitive; "doc.PDF" is unchanged, "doc" becomes "doc.pdf".
 */
internal fun String.addPdfExtension(): String {
    return if (this.endsWith(".pdf", ignoreCase = true))
        this
    else
        "$this.pdf"
}
