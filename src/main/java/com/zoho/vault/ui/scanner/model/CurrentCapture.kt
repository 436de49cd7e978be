/*
 * Describes one capture stored in sourceFolder. The source and compressed paths are rebuilt on
 * each access, and a cropped-image target is created once.
 */
package com.zoho.vault.ui.scanner.model

import androidx.annotation.Keep
import georegression.struct.point.Point2D_F64
import java.io.File

@Keep
data class CurrentCapture(
    val sourceFolder: File,
    val noCropCropPoints: List<Point2D_F64>,
    val initialCropPoints: List<Point2D_F64>?,
    var userColorFilter: Int = 1,
) {

    /**
     * Built once at construction with filter 1 and initialCropPoints; it does not follow
     * userColorFilter.
     */
    val croppedImage: ProcessTarget = ProcessTarget(
        parent = sourceFolder,
        child = "croppedImage.jpg",
        colorFilter = 1,
        cropPointList = initialCropPoints
    )

    val sourceImage: File
        get() = File(sourceFolder, "source.jpg")

    val compressedImage: File
        get() = File(sourceFolder, "compressed.jpg")
}
