/*
 * Describes an image file to produce from a folder and a name, with a mutable colour filter, crop
 * points and rotation. Equality, hashing and toString use the folder, name, filter and crop
 * points.
 */
package com.zoho.vault.ui.scanner.model

import georegression.struct.point.Point2D_F64
import java.io.File

class ProcessTarget(
    parent: File,
    child: String,
    var colorFilter: Int,
    var cropPointList: List<Point2D_F64>?
) {

    private val parent: File

    private val child: String

    /**
     * Not part of equals or hashCode, so two targets that differ only in rotation compare equal.
     */
    var imageRotationInDegrees = 0

    /**
     * Rebuilt from parent and child on every access.
     */
    val file: File
        get() = File(parent, child)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ProcessTarget) return false

        if (parent != other.parent) return false

        if (child != other.child) return false

        if (colorFilter != other.colorFilter) return false

        if (cropPointList != other.cropPointList) return false

        return true
    }

    /**
     * Changing colorFilter or cropPointList changes this value, so a target held in a hash-based
     * collection must not be mutated.
     */
    override fun hashCode(): Int {
        var result = parent.hashCode()
        result = 31 * result + child.hashCode()
        result = 31 * result + colorFilter
        result = 31 * result + (cropPointList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProcessTarget(parent=$parent, child=$child, colorFilter=$colorFilter, cropPointList=$cropPointList)"
    }

    init {
        this.parent = parent
        this.child = child
    }
}
