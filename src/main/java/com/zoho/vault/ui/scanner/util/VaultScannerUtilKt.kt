@file:JvmName("VaultScannerUtilKt")

package com.zoho.vault.ui.scanner.util

import com.zoho.scanner.model.ImageBitmapModel
import georegression.struct.point.Point2D_F64

/**
 * Null when the model has no points or none of them are Point2D_F64, so callers never receive an
 * empty list.
 */
val ImageBitmapModel.point2D_F64List: List<Point2D_F64>?
    get() = this.pointList?.filterIsInstance<Point2D_F64>()?.takeIf { it.isNotEmpty() }
